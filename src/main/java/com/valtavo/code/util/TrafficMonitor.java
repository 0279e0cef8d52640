/*
 * Samples device-wide TrafficStats totals in a Handler loop. It compares each sample with the
 * previous one to log upload and download rates, both to the app log and to a file. The counters
 * from the last sample are public fields and serve as the baseline. An all-zero baseline marks a
 * first sample, which is stored but not logged. The loop reposts itself once a minute only while
 * the public running flag is true, and the rate math assumes that one-minute spacing.
 */
package com.valtavo.code.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import java.io.File;

public class TrafficMonitor {
    public boolean running = false;

    public long lastRxBytes = 0; // 上次接收字节数
    public long lastRxPackets = 0; // 上次接收包数
    public long lastTxBytes = 0; // 上次发送字节数
    public long lastTxPackets = 0; // 上次发送包数

    private NetworkStatsHelper networkStatsHelper = null;
    private Handler handler;
    private Context context;

    private String logFilePath = null;

    public TrafficMonitor(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        networkStatsHelper = new NetworkStatsHelper(context);
        // The log file sits under AppUtils.getAndroidDirectory() with a fixed name, so
        // AppLogger.printWarn appends to the same file on every sample.
        logFilePath = AppUtils.getAndroidDirectory() + File.separator + "ldhjhzmzpy1n0yxrzvxrpbhmg";
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean needPost = sampleTraffic(); // 获取流量
            AppLogger.logInfo("==TrafficStatsUtils===" + "执行获取请求数据");
            if (needPost) {
                reportUsage(); // 上报流量数据
            }
            // Clearing running stops the loop after the current run. A run already posted still
            // executes once, because nothing here removes it from the handler.
            if (running) {
                // 每分钟执行一次流量监测
                handler.postDelayed(pollRunnable, 60 * 1000);
            }
        }
    };

    private boolean sampleTraffic() {
        long rxBytes, rxPackets;
        long txBytes, txPackets;

        /**
         * getTotalRxBytes 获取总的接受字节数，包含Mobile和WIFI等 getTotalRxPackets
         * 总的接受数据包 getTotalTxPackets 总的发送数据包 getTotalTxBytes 总
         */
        rxBytes = TrafficStats.getTotalRxBytes();
        rxPackets = TrafficStats.getTotalRxPackets();
        txBytes = TrafficStats.getTotalTxBytes();
        txPackets = TrafficStats.getTotalTxPackets();

        // 设备不支持流量统计
        if ((rxBytes <= 0) || (rxPackets <= 0) || (txBytes <= 0) || (txPackets <= 0)) {

            AppLogger.logInfo("当前申报不支持流量统计。");
            return false;
        }

        // 如果不是第一次采样
        if ((lastRxBytes != 0) || (lastRxPackets != 0) || (lastTxBytes != 0) || (lastTxPackets != 0)) {
            // 流量使用的字节数
            long txByteDelta = delta(txBytes, lastTxBytes);
            long rxByteDelta = delta(rxBytes, lastRxBytes);

            // 流量使用的包数
            long txPacketDelta = delta(txPackets, lastTxPackets);
            long rxPacketDelta = delta(rxPackets, lastRxPackets);

            // 流量使用的K字节数
            long rxKb = rxByteDelta / 1024;
            // 按一分钟换算成每秒多少K
            rxKb = rxKb * 1000 / (60 * 1000);
            long txKb = txByteDelta / 1024;
            txKb = txKb * 1000 / (60 * 1000);


            AppLogger.logInfo("\n"+
                            " 当前网络:【上行网速=" + txKb + "kb/s】;" +
                            "【下行网速=" + rxKb + "kb/s】;\n\n"
            );


            AppLogger.printWarn("\n" +
                            " 当前网络:【上行网速=" + txKb + "kb/s】;" +
                            "【下行网速=" + rxKb + "kb/s】;\n\n"
                    , logFilePath);
        }

        // 记录当前统计作为下次计算delta的基准
        lastRxBytes = rxBytes;
        lastRxPackets = rxPackets;
        lastTxBytes = txBytes;
        lastTxPackets = txPackets;

        return false;
    }

    /**
     * 执行上报流量数据（上报流量的功能）
     */
    private void reportUsage() {

        AppLogger.logInfo("当前网络：上报当前用户正在使用vpn消耗流量");
        AppLogger.printWarn("4、结果：上报当前用户正在使用vpn消耗流量" +
                        "==上报成功后，需要清零"
                , logFilePath);

        // Zeroing the baseline makes the next sampleTraffic call behave like a first sample, so it
        // stores counters without logging a rate.
        lastRxBytes = 0;
        lastRxPackets = 0;
        lastTxBytes = 0;
        lastTxPackets = 0;
    }

    // 计算delta
    private long delta(long current, long last) {
        return current - last;
    }
}
