/*
 * Reads the device extras, finds the shared camera by session id, registers for its replies and
 * searches the last 24 hours for type 0 events. Each search clears the list for its type, puts a
 * new fragment with the device extras and a playback-support flag into layout_fragment, sends the
 * event-list request and arms a 30 s timeout. IO-control replies are posted to EventListHandler
 * with the message type as what. Tabs, wheels and panel buttons are wired to helper listeners that
 * are given this activity. onDestroy lowers instanceCount, clears the handler queue and
 * unregisters the listener.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.device.DeviceCamera;
import com.tutk.kalay.playback.FullTimeFragment;
import com.tutk.kalay.playback.MotionFragment;
import com.tutk.kalay.widget.WheelView;
import com.tutk.shamolang.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The camera's recorded events in a time range: full-time recordings (event type 0) and motion
 * events (1) in two tabs, each shown by its fragment. The range is picked on a wheel sliding up
 * from the bottom (last hour, half day, day, week, or custom from/to).
 */
public class EventListActivity extends Activity implements IRegisterIOTCListener {

    /**
     * Open event lists. Playback and motion screens opened from a list download over an AV
     * channel (1), otherwise over RDT (0).
     */
    static int instanceCount = 0;
    /**
     * Index last chosen on a wheel; both wheels share it.
     */
    static int DEVICE_MODELS_UNUSED_COUNTER = 0;

    /**
     * Which bottom panel is showing; the back key hides the matching layout.
     */
    enum PanelType {SEARCH, CHANNEL}

    /**
     * One record of the camera's event list.
     */
    public static class EventItem {
        public AVIOCTRLDEFs.STimeDay timeDay;
        public int eventId;
        public int eventType;
        /**
         * A random id fixed per item, so two records with the same time and event id still differ.
         */
        private final String uuid = UUID.randomUUID().toString();

        EventItem(AVIOCTRLDEFs.STimeDay timeDay, int eventId, int eventType) {
            this.timeDay = timeDay;
            this.eventId = eventId;
            this.eventType = eventType;
        }

        public String getUuid() {
            return uuid;
        }
    }

    /**
     * Text items of a wheel.
     */
    static class WheelTextAdapter {
        final WheelView wheel;
        final String[] items;

        WheelTextAdapter(WheelView wheel, String[] items) {
            this.wheel = wheel;
            this.items = items;
            wheel.setItems(items);
        }

        void notifyDataChanged() {
            wheel.invalidate();
        }

        void refresh() {
            wheel.setItems(items);
            // Uses the shared static index whichever wheel this adapter drives.
            wheel.setCurrentItem(DEVICE_MODELS_UNUSED_COUNTER);
            notifyDataChanged();
        }
    }

    View allEventView;
    View motionDetectView;
    TextView allEventText;
    TextView motionDetectText;
    View maskingLayout;
    Button screenButton;
    View searchLayout;
    View channelLayout;
    WheelView searchWheel;
    WheelTextAdapter searchAdapter;
    WheelTextAdapter channelAdapter;

    /**
     * 0 selects full-time recordings and 1 motion events; refreshShownList uses it to pick the
     * fragment.
     */
    int eventType = 0;
    int cameraChannel;
    /**
     * 2 is the one-day entry on the search wheel, matching the 24-hour range searched in onCreate.
     */
    int searchMode = 2;
    int counterC;
    int counterD;
    long startTime;
    long stopTime;
    Calendar startCalendar = Calendar.getInstance();
    Calendar stopCalendar = Calendar.getInstance();
    boolean searching;
    boolean searchDialogPending;
    boolean panelShowing;
    PanelType panelType = PanelType.SEARCH;
    /**
     * allEvents holds type 0 results and filteredEvents type 1; startSearch clears only the list
     * for the requested type.
     */
    List<EventItem> allEvents = new ArrayList<>();
    List<EventItem> filteredEvents = new ArrayList<>();
    Handler handler = new EventListHandler(this);
    final Runnable timeoutRunnable = new EventListUpdateRunnable(this);

    private DeviceCamera camera;
    private String devUid;
    private String devUuid;
    private String devNickname;
    private String viewAccount;
    private String viewPassword;
    private FullTimeFragment fullTimeFragment;
    private MotionFragment motionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
        setContentView(R.layout.activity_event_list);

        Bundle bundle = getIntent().getExtras();
        // Without extras the strings fall back to empty and the channel to 0. With extras, a
        // missing key gives null, or 0 for the int.
        devUid = bundle != null ? bundle.getString("dev_uid") : "";
        devUuid = bundle != null ? bundle.getString("dev_uuid") : "";
        devNickname = bundle != null ? bundle.getString("dev_nickname") : "";
        viewAccount = bundle != null ? bundle.getString("view_acc") : "";
        viewPassword = bundle != null ? bundle.getString("view_pwd") : "";
        cameraChannel = bundle != null ? bundle.getInt("camera_channel") : 0;
        for (DeviceCamera deviceCamera : InitCamActivity.cameraList) {
            // Matched by session id only. A null devUuid is the argument, so it matches nothing
            // rather than throwing.
            if (deviceCamera.getSessionId().equalsIgnoreCase(devUuid)) {
                camera = deviceCamera;
                camera.registerIOTCListener(this);
                break;
            }
        }

        allEventView = findViewById(R.id.layout_all_event);
        motionDetectView = findViewById(R.id.layout_motion_detect);
        allEventText = findViewById(R.id.txt_all_event);
        motionDetectText = findViewById(R.id.txt_motion_detect);
        maskingLayout = findViewById(R.id.layout_masking);
        screenButton = findViewById(R.id.btn_screen);
        searchLayout = findViewById(R.id.layout_search);
        channelLayout = findViewById(R.id.layout_channel);
        searchWheel = findViewById(R.id.wheel_search);
        ImageView searchImage = findViewById(R.id.img_search);

        searchAdapter = new WheelTextAdapter(searchWheel, new String[]{getString(R.string.txt_search_hour),
                getString(R.string.txt_search_half_day), getString(R.string.txt_search_day),
                getString(R.string.txt_search_week), getString(R.string.txt_search_custom)});
        searchWheel.addChangingListener(new EventListWheelListener(this));
        WheelView channelWheel = findViewById(R.id.wheel_channel);
        // The channel wheel has one entry, shown 1-based: channel 0 reads CH1.
        channelAdapter = new WheelTextAdapter(channelWheel, new String[]{"CH" + (cameraChannel + 1)});
        channelWheel.addChangingListener(new EventListWheelScrollListener(this));

        allEventView.setOnTouchListener(new AllDayTouchListener(this, searchImage));
        motionDetectView.setOnTouchListener(new EventTouchListener(this, searchImage));
        searchImage.setOnTouchListener(new ImageTouchListener(this, searchImage));
        searchImage.setOnClickListener(new SearchClickListener(this));
        findViewById(R.id.btn_search_ok).setOnClickListener(new EventListDayRangeClickListener(this));
        // One listener hides the panel for both cancel buttons and the screen mask button.
        View.OnClickListener hidePanel = new EventListToggleListener(this);
        findViewById(R.id.btn_search_cancel).setOnClickListener(hidePanel);
        findViewById(R.id.btn_channel_cancel).setOnClickListener(hidePanel);
        screenButton.setOnClickListener(hidePanel);

        stopTime = System.currentTimeMillis();
        // The default range is the last day, 86,400,000 ms before now.
        startTime = stopTime - 24 * 60 * 60 * 1000L;
        startSearch(startTime, stopTime, eventType, cameraChannel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instanceCount--;
        // A null token removes every pending message and callback, including the search timeout,
        // so none runs after destroy.
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
    }

    /**
     * Asks the camera for the events of one type between start and stop (ms). The list of that
     * type starts empty and fills as the reply parts arrive; without a last part in 30 s the
     * search times out.
     */
    void startSearch(long start, long stop, int type, int channel) {
        (type == 0 ? allEvents : filteredEvents).clear();
        if (type == 0) {
            // The fragment is replaced even when no camera was found, and then shows with
            // isSupport false.
            showFullTimeFragment();
        } else {
            showMotionDetectFragment();
        }
        if (camera == null) {
            return;
        }
        searching = true;
        camera.requestEventList(start, stop, type, channel);
        // Removing before posting keeps a single timeout: a new search restarts the 30 s window
        // instead of adding another.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 30000);
    }

    void showFullTimeFragment() {
        // A new fragment each time, so the shown list starts from the just-cleared data.
        fullTimeFragment = new FullTimeFragment();
        showFragment(fullTimeFragment);
    }

    void showMotionDetectFragment() {
        motionFragment = new MotionFragment();
        showFragment(motionFragment);
    }

    private void showFragment(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("dev_uid", devUid);
        args.putString("dev_uuid", devUuid);
        args.putString("dev_nickname", devNickname);
        args.putString("view_acc", viewAccount);
        args.putString("view_pwd", viewPassword);
        // isSupport is false whenever no camera matched.
        args.putBoolean("isSupport", camera != null && camera.hasPlaybackService(cameraChannel));
        fragment.setArguments(args);
        // commitNow applies the replacement at once, so the fragment is in place before the
        // request is sent.
        getFragmentManager().beginTransaction().replace(R.id.layout_fragment, fragment).commitNow();
    }

    /**
     * Rebuilds the rows of the list on screen from its events.
     */
    void refreshShownList() {
        // Refreshes only when the fragment for the current type has a view; a fragment whose view
        // is not yet created is skipped.
        if (eventType == 0 && fullTimeFragment != null && fullTimeFragment.getView() != null) {
            fullTimeFragment.refreshData();
        } else if (eventType == 1 && motionFragment != null && motionFragment.getView() != null) {
            motionFragment.refreshData();
        }
    }

    public List<EventItem> getAllEvents() {
        return allEvents;
    }

    public List<EventItem> getFilteredEvents() {
        return filteredEvents;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from playback: the recording may have a new thumbnail.
        if (requestCode == 0 && fullTimeFragment != null) {
            fullTimeFragment.updateAdapter();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only closes an open panel; otherwise it gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && panelShowing) {
            // The mask button is disabled while the panel slides away.
            screenButton.setEnabled(false);
            panelShowing = false;
            Animation slideHide = AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_hide);
            slideHide.setAnimationListener(new HideAnimationListener(this));
            View panel = panelType == PanelType.CHANNEL ? channelLayout : searchLayout;
            panel.startAnimation(slideHide);
            // Visibility goes to GONE right after the animation starts, and HideAnimationListener
            // is told when it ends.
            panel.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int msgType, byte[] data) {
        // Replies from other cameras are dropped; the channel and payload travel in the message
        // bundle to the handler.
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = msgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

}
