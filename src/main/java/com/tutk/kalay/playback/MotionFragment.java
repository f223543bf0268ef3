/*
 * Builds the motion-event view for the host EventListActivity from its filtered event list: a date
 * header for each day, followed by rows of up to three events each. refreshData finds where each
 * day begins, counts each day's events, then lays them out three per row, mapping each slot back
 * to an event index through row counters kept as fields. A delete broadcast, registered on the
 * activity when the view is created and unregistered when it is destroyed, reaches deleteByTime
 * through DeleteReceiver, which removes the matching event and rebuilds.
 */
package com.tutk.kalay.playback;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.BottomSpaceDecoration;
import com.tutk.kalay.EventListActivity;
import com.tutk.kalay.MotionEventAdapter;
import com.tutk.kalay.bean.MotionBean;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MotionFragment extends Fragment {

    private static final String TAG = "MotionFragment";
    private RecyclerView recyclerView;
    private MotionEventAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<MotionBean> beanList;
    /**
     * Guards refreshData against a nested call while a rebuild runs; it is set at the start and
     * cleared at the end.
     */
    private boolean loading;
    private IntentFilter filter;
    /**
     * Created with the fragment itself, so the same receiver is registered in initView and
     * unregistered in onDestroyView.
     */
    private BroadcastReceiver deleteReceiver = new DeleteReceiver(this);
    private String devUid;
    private String devUuid;
    private String devNickname;
    private String viewAcc;
    private String viewPwd;
    private boolean support;
    private List<Integer> dayStartPositions; //每天第一条数据位置
    private List<Integer> dayCounts; //每天事件个数
    private List<String> dayTexts; //每天事件时间
    /**
     * Row index, counting event rows only, where the current day's first event row begins.
     */
    private int dataIndex = 0; //RecyclerView 数据索引起始位置
    /**
     * Running total of event rows over all days handled so far; for the current day it is the
     * exclusive end of its rows.
     */
    private int dataLine = 0; //列表应该有row条数据，每3条数据显示1行（一共有dataLine行）
    private int lastRemainder = 0; //上一天事件个数的余数
    /**
     * Number of empty slots left in the last rows of earlier days; an event index is row*3+slot
     * minus this sum.
     */
    private int diffSum = 0; //前面各天余数差求和
    private List<EventListActivity.EventItem> eventList;

    /**
     * Reads the device details from the fragment arguments, which must be present, then registers
     * for deletes and builds the list.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_motion);
        Bundle arguments = getArguments();
        devUid = arguments.getString("dev_uid");
        devUuid = arguments.getString("dev_uuid");
        devNickname = arguments.getString("dev_nickname");
        viewAcc = arguments.getString("view_acc");
        viewPwd = arguments.getString("view_pwd");
        support = arguments.getBoolean("isSupport");
        Log.i(TAG, "UID = " + devUid + ", UUID = " + devUuid +
                ", NickName = " + devNickname + ", Acc = " + viewAcc +
                ", isSupport = " + support +
                ", mData = " + eventList);

        //广播初始化
        filter = new IntentFilter();
        filter.addAction("delete_photo_action");
        // The receiver is registered before the first build, so a delete can be handled as soon as
        // the view exists.
        getActivity().registerReceiver(deleteReceiver, filter);
        refreshData();
    }

    public void refreshData() {
        if (loading) {
            LogUtils.E(TAG, "已添加了数据");
            return;
        }
        loading = true;

        if ((EventListActivity) getActivity() != null) {
            // Motion rows use the activity's filtered events, not the full list; the counters are
            // reset only together with this fetch.
            eventList = ((EventListActivity) getActivity()).getFilteredEvents();
            dataIndex = 0;
            dataLine = 0;
            lastRemainder = 0;
            diffSum = 0;
            Log.i(TAG, "获取显示数据");
        }

        if (eventList != null && eventList.size() > 0) {
            //1、寻找列表中日期不同的位置
            String showTime = "";
            // Pass 1 records the list index where each new day begins, with its header text; the
            // day is the part of getLocalTime3 before its first space, compared with the previous
            // event's.
            dayStartPositions = new ArrayList<>();
            dayCounts = new ArrayList<>();
            dayTexts = new ArrayList<>();
            beanList = new ArrayList<>();
            dayStartPositions.clear();
            dayCounts.clear();
            dayTexts.clear();
            beanList.clear();
            for (int i = 0; i < eventList.size(); i++) {
                EventListActivity.EventItem item = eventList.get(i);
                EventListActivity.EventItem lastItem = null;
                if ((i - 1) >= 0) {
                    lastItem = eventList.get(i - 1);
                }

                // An event whose getLocalTime3 holds no space never starts a day; pass 2 measures
                // days only between start positions.
                if (!item.timeDay.getLocalTime3().contains(" ")) continue;
                String[] split = item.timeDay.getLocalTime3().split(" ");
                // getLocalTime2 must split on '-' into at least three parts; its first three
                // become the header text joined with '/'.
                String[] split1 = item.timeDay.getLocalTime2().split("-");
                showTime = split1[0] + "/" + split1[1] + "/" + split1[2];

                if (lastItem != null) {
                    String s = lastItem.timeDay.getLocalTime3().split(" ")[0];
                    if (s == null || !s.equals(split[0])) {
                        dayStartPositions.add(i);
                        dayTexts.add(showTime);
                        Log.e(TAG, "showTime text 2 = " + showTime + ", position = " + i);
                    }
                } else {
                    dayStartPositions.add(i);
                    dayTexts.add(showTime);
                    Log.e(TAG, "showTime text 1 = " + showTime + ", position = " + i);
                }
            }

            //2、获取每天有多少条数据
            for (int i = 0; i < dayStartPositions.size(); i++) {
                // Pass 2: a day's count is the gap to the next day's start, and the last day runs
                // to the end of the list. For starts [0, 4] in a list of 7, the counts are 4 and
                // 3.
                int endPosition = 0;//结束位置 [startPosition, endPosition) 左闭右开
                int startPosition = 0;//起始位置
                if (i != dayStartPositions.size() - 1) {
                    endPosition = dayStartPositions.get(i + 1);
                    startPosition = dayStartPositions.get(i);
                } else { //最后一天数据，从此天位置位置开始一直到数据结束，位置（左闭右开）
                    endPosition = eventList.size();
                    startPosition = dayStartPositions.get(dayStartPositions.size() - 1);
                }
                int count = endPosition - startPosition;
                dayCounts.add(count);
            }

            //3、每天的数据按每行3条分行显示
            for (int i = 0; i < dayCounts.size(); i++) {

                int number = dayCounts.get(i);
                showTime = dayTexts.get(i);

                Log.i(TAG, "每天事件个数-2：" + number + ", 时间：" + showTime);

                // Pass 3 adds a type 1 header row for the day, then its type 2 event rows.
                MotionBean bean1 = new MotionBean();
                bean1.setShowTime(showTime);
                bean1.setType(1);
                beanList.add(bean1);

                // A day's row count is its event count divided by three and rounded up: 4 events
                // need 2 rows, 3 events need 1.
                int remainder = number % 3; //余数
                int lineNumber = 0; //每天应该分成多少行显示
                if (remainder == 0) {
                    lineNumber = number / 3;
                } else {
                    lineNumber = (number / 3) + 1;
                }

                dataLine += lineNumber;

                if (i == 0) {
                    dataIndex = 0;
                    lastRemainder = 0;
                } else {
                    // This day's rows start where the earlier days' rows ended. A previous day
                    // with remainder r left 3 - r empty slots in its last row, so 4 events leave
                    // 2.
                    dataIndex = dataLine - lineNumber;
                    lastRemainder = dayCounts.get(i - 1) % 3; //上天的余数
                    if (lastRemainder != 0) {
                        diffSum += 3 - lastRemainder;
                    }
                }

                Log.e(TAG, "dataIndex = " + dataIndex + ", dataLine = " + dataLine +
                        ", lastRemainder = " + lastRemainder + ", , lineNumber = " + lineNumber);

                // With counts 4 and 3, day 0 fills row 0 with indexes 0, 1 and 2, and row 1 with
                // index 3 alone. Day 1 starts at row 2 with diffSum 2, so its slots map to 6-2 =
                // 4, 5 and 6.
                for (int m = dataIndex; m < dataLine; m++) {

                    MotionBean bean = new MotionBean();
                    bean.setType(2);

                    int resLength = 0;
                    // Only the day's last row can be short, and it holds the remainder, which is 1
                    // for a day of 4.
                    if (m == dataLine - 1 && remainder != 0) {
                        resLength = remainder;
                    } else {
                        resLength = 3;
                    }

                    int[] res = new int[resLength];
                    String[] time = new String[res.length];
                    int[] eventId = new int[res.length];
                    AVIOCTRLDEFs.STimeDay[] stimeDays = new AVIOCTRLDEFs.STimeDay[res.length];
                    for (int n = 0; n < res.length; n++) {

                        int index = 0;
                        // For the first day diffSum is still 0, so both branches give the same
                        // index.
                        if (i == 0) {
                            index = m * 3 + n;
                        } else {
                            index = m * 3 + n - diffSum;
                        }
                        // A slot whose index falls past the list keeps 0 or null in each array.
                        if (index < eventList.size()) {
                            EventListActivity.EventItem item1 = eventList.get(index);
                            String time1 = item1.timeDay.getLocalTime3();
                            int eventId1 = item1.eventId;
                            AVIOCTRLDEFs.STimeDay stimeDay = item1.timeDay;
                            // Every filled slot gets the same placeholder drawable.
                            res[n] = R.drawable.item_motion_default;
                            time[n] = time1;
                            eventId[n] = eventId1;
                            stimeDays[n] = stimeDay;
                            Log.i(TAG, "m = " + m + ", n = " + n + ", index = " + index + ", time = " + time1 + ", diffSum = " + diffSum);
                        }
                    }
                    bean.setImageRes(res);
                    bean.setTimes(time);
                    bean.setEventIds(eventId);
                    bean.setTimeDays(stimeDays);
                    beanList.add(bean);
                }
            }

            //布局样式
            if (layoutManager == null) {
                // The layout manager and bottom spacing are set up once. The spacing is added only
                // when the view has no decoration yet, so repeated rebuilds do not stack padding.
                layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationCount() > 0 ? recyclerView.getItemDecorationAt(0) : null;
                if (itemDecoration == null) {
                    itemDecoration = new BottomSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_padding));
                    recyclerView.addItemDecoration(itemDecoration);
                }
            }

            if (beanList != null && beanList.size() > 0 && (EventListActivity) getActivity() != null) {
                // A fresh adapter over the new row list is installed on every rebuild that
                // produced rows while the activity is attached; of the device details, only the
                // UID is passed to it.
                adapter = new MotionEventAdapter(getActivity(), beanList, devUid);
                recyclerView.setAdapter(adapter);
                Log.e(TAG, "设置数据，Size = " + beanList.size());
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                Log.i(TAG, "更新移动侦测数据, motionBeanList = " + System.identityHashCode(beanList) + ", Size = " + beanList.size());
            }
        } else if (adapter != null) {
            // With no events, the last built rows are cleared and the existing adapter is redrawn;
            // before any adapter exists, nothing happens.
            Log.i(TAG, "---无数据---");
            if (beanList != null) {
                beanList.clear();
                Log.i(TAG, "---清空数据---");
            }
            adapter.notifyDataSetChanged();
        }
        // Reached on both paths, so the next call, such as one from deleteByTime, can rebuild
        // again.
        loading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "[onCreateView]");
        // 加载布局文件
        View view = inflater.inflate(R.layout.fragment_motion, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //反注册广播
        if (deleteReceiver != null) {
            // Unregisters from the same activity the receiver was registered on in initView, so
            // each view creation is paired with one removal.
            getActivity().unregisterReceiver(deleteReceiver);
            Log.i(TAG, "---反注册广播---");
        }
        Log.i(TAG, "[onDestroyView]");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current rows without rebuilding them.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands null to the adapter's setItems; the row list kept here is left untouched and no redraw
     * is requested.
     */
    public void clearData() {
        if (adapter != null) {
            adapter.setItems(null);
        }
    }

    /**
     * Called by DeleteReceiver with a getLocalTime3 text; null or empty input is ignored, as is a
     * call while the filtered list is empty.
     */
    public void deleteByTime(String deleteTime) {
        Log.i(TAG, "[updateData]-deleteTime = " + deleteTime);
        if (TextUtils.isEmpty(deleteTime)) return;
        if (getActivity() != null && ((EventListActivity) getActivity()).getFilteredEvents().size() > 0) {
            // Removes only the first event whose getLocalTime3 equals the given text; breaking
            // right after the removal keeps the loop from reading shifted indexes.
            for (int i = 0; i < ((EventListActivity) getActivity()).getFilteredEvents().size(); i++) {
                String localTime3 = ((EventListActivity) getActivity()).getFilteredEvents().get(i).timeDay.getLocalTime3();
                if (localTime3.equals(deleteTime)) {
                    ((EventListActivity) getActivity()).getFilteredEvents().remove(i);
                    break;
                }
            }
            // Rebuilds the rows through refreshData, which fetches getFilteredEvents afresh.
            refreshData();
        } else {
            Log.i(TAG, "---数据为空---");
        }
    }

}
