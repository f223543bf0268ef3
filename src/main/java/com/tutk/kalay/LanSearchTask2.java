package com.tutk.kalay;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

/**
 * 这个线程是用于在局域网搜索设备 UID 的
 * 先去掉搜索的结果
 * 再开始搜索，将搜索到的 UID 和 IP 的信息从 st_LanSearchInfo 对象里面拿出来
 * 然后再封装成一个个 LanSearchResult 对象添加到 results 列表里面
 * 最后通过 handler 发出消息
 */
class LanSearchTask2 implements Runnable {
    /**
     * Searches the LAN for devices and sends message 100 once results is filled.
     */
    final LanSerchActivity activity;

    LanSearchTask2(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Results are cleared first, so an empty search leaves an empty list.
        activity.results.clear();
        st_LanSearchInfo[] infos = Camera.SearchLAN();
        if (infos != null && infos.length > 0) {
            for (st_LanSearchInfo info : infos) {
                // UID and IP are byte buffers; trim removes padding after the text.
                LanSerchActivity.SearchResult result = activity.new SearchResult(new String(info.UID).trim(),
                        new String(info.IP).trim(), info.port);
                activity.results.add(result);
            }
        }
        // Message 100 is sent even when nothing was found.
        activity.handler.obtainMessage(100).sendToTarget();
    }
}
