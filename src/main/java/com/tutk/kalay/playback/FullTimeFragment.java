/*
 * Turns the host EventListActivity's full event list into RecyclerView rows: a date header for
 * each run of events sharing a day, followed by rows of up to two events each. refreshData works
 * in three passes: it finds where each day starts, counts each day's events, then lays them out
 * two per row, mapping row slots back to event indexes through counters kept as fields and reset
 * with each fetch. The device details read from the arguments are only passed on to
 * FullTimeAdapter, which is recreated on every rebuild that yields rows.
 */
package com.tutk.kalay.playback;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.BottomSpaceDecoration;
import com.tutk.kalay.EventListActivity;
import com.tutk.kalay.FullTimeAdapter;
import com.tutk.kalay.bean.FullTimeBean;
import com.tutk.shamolang.R;
import com.tutk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FullTimeFragment extends Fragment {

    private static final String TAG = "FullTimeFragment2";
    private RecyclerView recyclerView;
    private FullTimeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<FullTimeBean> beanList;
    /**
     * Guards refreshData against a nested call while a rebuild runs; it is set at the start and
     * cleared at the end.
     */
    private boolean loading;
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
    private int dataLine = 0; //列表应该有row条数据，每2条数据显示1行（一共有dataLine行）
    private int lastRemainder = 0; //上一天事件个数的余数
    /**
     * Number of empty slots left in the last rows of all earlier days; subtracting it from
     * row*2+slot turns a row slot into an event index.
     */
    private int diffSum = 0; //前面各天余数差求和
    private List<EventListActivity.EventItem> eventList;


    /**
     * Reads the device details from the fragment arguments, which must be present, and builds the
     * list once the view exists.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_full);
        Bundle arguments = getArguments();
        devUid = arguments.getString("dev_uid");
        devUuid = arguments.getString("dev_uuid");
        devNickname = arguments.getString("dev_nickname");
        viewAcc = arguments.getString("view_acc");
        viewPwd = arguments.getString("view_pwd");
        support = arguments.getBoolean("isSupport");
        Log.i(TAG, "UID = " + devUid + ", UUID = " + devUuid +
                ", NickName = " + devNickname + ", Acc = " + viewAcc +
                ", isSupport = " + support);
        refreshData();
    }

    /**
     * Rebuilds all rows from the activity's event list and installs a new adapter; with no events,
     * it empties the current rows instead. It returns at once if a rebuild is already running.
     */
    public void refreshData() {
        if (loading) {
            LogUtils.E(TAG, "已添加了数据");
            return;
        }
        loading = true;

        // The counters are reset only together with a fresh fetch; without an activity, the
        // previously fetched list is reused.
        if ((EventListActivity) getActivity() != null) {
            eventList = ((EventListActivity) getActivity()).getAllEvents();
            dataIndex = 0;
            dataLine = 0;
            lastRemainder = 0;
            diffSum = 0;
            Log.i(TAG, "获取显示数据");
        }

        if (eventList != null && eventList.size() > 0) {
            //1、寻找列表中日期不同的位置
            String showTime = "";
            // Pass 1 records the list index where each new day begins, with that day's header
            // text; the day is the part of getLocalTime3 before its first space, compared with the
            // previous event's.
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
                // to the end of the list. For starts [0, 3] in a list of 5, the counts are 3 and
                // 2.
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
                Log.i(TAG, "每天事件个数：" + count);
            }

            //3、每天的数据按每行2条分行显示
            for (int i = 0; i < dayCounts.size(); i++) {

                int number = dayCounts.get(i);
                showTime = dayTexts.get(i);

                Log.i(TAG, "每天事件个数-2：" + number + ", 时间：" + showTime);

                // Pass 3 adds a type 1 header row for the day, then its type 2 event rows.
                FullTimeBean bean1 = new FullTimeBean();
                bean1.setShowTime(showTime);
                bean1.setType(1);
                beanList.add(bean1);

                // A day's row count is its event count divided by two and rounded up: 3 events
                // need 2 rows, 2 events need 1.
                int remainder = number % 2; //余数
                int lineNumber = 0; //每天应该分成多少行显示
                if (remainder == 0) {
                    lineNumber = number / 2;
                } else {
                    lineNumber = (number / 2) + 1;
                }

                dataLine += lineNumber;

                if (i == 0) {
                    dataIndex = 0;
                    lastRemainder = 0;
                } else {
                    // This day's rows start where the earlier days' rows ended. If the previous
                    // day's count was odd, its last row held one event, and diffSum adds up that
                    // empty slot.
                    dataIndex = dataLine - lineNumber;
                    lastRemainder = dayCounts.get(i - 1) % 2; //上天的余数
                    if (lastRemainder != 0) {
                        diffSum += 2 - lastRemainder;
                    }
                }

                Log.e(TAG, "dataIndex = " + dataIndex + ", dataLine = " + dataLine +
                        ", lastRemainder = " + lastRemainder + ", , lineNumber = " + lineNumber);

                // With counts 3 and 2, day 0 fills row 0 with indexes 0 and 1, and row 1 with
                // index 2 alone. Day 1 starts at row 2 with diffSum 1, so its slots map to 2*2+0-1
                // = 3 and 2*2+1-1 = 4.
                for (int m = dataIndex; m < dataLine; m++) {

                    FullTimeBean bean = new FullTimeBean();
                    bean.setType(2);

                    int resLength = 0;
                    // Only the day's last row can be short, and it holds the remainder, which is 1
                    // here.
                    if (m == dataLine - 1 && remainder != 0) {
                        resLength = remainder;
                    } else {
                        resLength = 2;
                    }

                    int[] res = new int[resLength];
                    String[] time = new String[res.length];
                    int[] eventId = new int[res.length];
                    AVIOCTRLDEFs.STimeDay[] stimeDays = new AVIOCTRLDEFs.STimeDay[res.length];
                    int[] eventType = new int[res.length];
                    String[] eventUuid = new String[res.length];
                    for (int n = 0; n < res.length; n++) {

                        int index = 0;
                        // For the first day diffSum is still 0, so both branches give the same
                        // index.
                        if (i == 0) {
                            index = m * 2 + n;
                        } else {
                            index = m * 2 + n - diffSum;
                        }
                        // A slot whose index falls past the list keeps 0 or null in each array.
                        if (index < eventList.size()) {
                            EventListActivity.EventItem item1 = eventList.get(index);
                            String time1 = item1.timeDay.getLocalTime3();
                            int eventId1 = item1.eventId;
                            AVIOCTRLDEFs.STimeDay stimeDay = item1.timeDay;
                            int eventType1 = item1.eventType;
                            String uuid = item1.getUuid();
                            // Every filled slot gets the same placeholder drawable.
                            res[n] = R.drawable.bg_playback; //缺省图片
                            time[n] = time1;
                            eventId[n] = eventId1;
                            stimeDays[n] = stimeDay;
                            eventType[n] = eventType1;
                            eventUuid[n] = uuid;
                            Log.i(TAG, "m = " + m + ", n = " + n + ", index = " + index + ", time = " + time1 + ", diffSum = " + diffSum);
                        }
                    }
                    bean.setImageRes(res);
                    bean.setTimes(time);
                    bean.setEventIds(eventId);
                    bean.setTimeDays(stimeDays);
                    bean.setEventTypes(eventType);
                    bean.setEventUuids(eventUuid);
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
                // produced rows while the activity is attached.
                adapter = new FullTimeAdapter(getActivity(), beanList, devUid, devUuid, devNickname, viewAcc, viewPwd, support);
                recyclerView.setAdapter(adapter);
                Log.e(TAG, "设置数据，Size = " + beanList.size());
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                Log.i(TAG, "更新移动侦测数据, fullTimeBeanList = " + System.identityHashCode(beanList) + ", Size = " + beanList.size());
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
        // Reached on both paths, so the next call can rebuild again.
        loading = false;
    }

    /**
     * Redraws the current rows without rebuilding them; onResume relies on this.
     */
    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            Log.i(TAG, "更新全时录像数据-2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        View view = inflater.inflate(R.layout.fragment_fulltime2, container, false);
        // initView fetches and lays out the events before the view is returned.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FullTimeFragment.this.updateAdapter();
    }

    /**
     * Hands null to the adapter's setEvents; the row list kept here is left untouched and no
     * redraw is requested.
     */
    public void clearData() {
        if (adapter != null) {
            adapter.setEvents(null);
        }
    }
}
