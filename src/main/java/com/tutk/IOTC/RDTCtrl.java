/*
 * Drives a camera RDT channel through the native RDTAPIs calls: initialise, create a channel, read
 * a framed file of face records, write a buffer, and close by abort or create-exit. Create, read,
 * write, abort and create-exit each run on a new Thread, and the field holding that thread doubles
 * as a busy flag that the starter checks and the thread clears when it finishes, so a request made
 * while one is running is dropped. The channel ID that CreateThread stores in the volatile
 * mRDTChannelID is what the read, write, destroy and exit paths test before touching the channel.
 * Outcomes are reported by walking the camera's SimpleIRegisterRDTListener list while holding that
 * list's lock, on the worker thread. connectRDT and downloadData instead hand prebuilt runnables
 * to one shared thread pool.
 */
package com.tutk.IOTC;

import android.util.Log;

import com.tutk.IOTC.camera.InterfaceCtrl.SimpleIRegisterRDTListener;
import com.tutk.rdt.FaceInfo;
import com.tutk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RDTCtrl {
    private final String TAG = "RDTCtrl";
    /**
     * Whole downloaded file, sized from the header length, filled chunk by chunk by ReadThread and
     * then parsed as face records.
     */
    private byte[] arrTempBuff;
    /**
     * Per-chunk receive buffer, reallocated on each loop pass to that pass's request size.
     */
    private byte[] download_buff;
    /**
     * Bytes still to request; it shrinks by the amount each read actually returned, not by the
     * amount asked for.
     */
    private int sum_FileSize;
    int mDownloadResult;
    /**
     * Base folder for saved face pictures, set by readRDT before ReadThread starts.
     */
    private String uidPath;
    /**
     * Each of these thread fields is non-null while its worker runs; the thread nulls its own
     * field on exit, which re-arms the matching starter method.
     */
    private CreateThread mThreadRDTCreate;
    private CreateExitThread mThreadRDTCreateExit;
    private ReadThread mThreadRDTRead;
    private DestroyThread mThreadRDTDestroy;
    private WriteThread mThreadRDTWrite;
    /**
     * Payload length from the last header, read little-endian from header bytes 4 to 7.
     */
    private int mFileSize = 0;
    /**
     * Upper bound on one RDT_Read request in ReadThread, so a 250000-byte file is requested as
     * 102400 + 102400 + 45200 when every read returns in full.
     */
    int MAX_SIZE = 102400;
    /**
     * Timeout handed to RDT_Read and RDT_Create.
     */
    int TIME_OUT = 20000;
    /**
     * Set true when a header is accepted; cleared only inside the listener loops that report error
     * or success.
     */
    private boolean bIsDownloadRunning = false;
    private final String HEAD_STR = "IOTC";
    /**
     * Channel ID from RDT_Create, -1 when none; volatile because it is written and read on
     * different worker threads. A negative value makes read, write and destroy do nothing and
     * steers exitRDT to createExitRDT.
     */
    volatile int mRDTChannelID = -1;
    private int download_result;
    /**
     * Created lazily by whichever of connectRDT or downloadData runs first; that caller's
     * ThreadFactory names all of the pool's threads from then on.
     */
    private ExecutorService singleThreadExecutor = null;

    /**
     * Records the index later used by RDT_Create_Exit, then submits ConnectRDTRun to the shared
     * pool.
     */
    protected void connectRDT(int idx) {
        this.DEF_RDTChannelIdx = idx;
        LogUtils.I(TAG, "connectRDT :" + DEF_RDTChannelIdx);
        // 构造一个线程池
        if (singleThreadExecutor == null) {
            // Two core and two maximum threads with an unbounded queue: up to two tasks run at
            // once, later ones wait in the queue, and AbortPolicy only rejects tasks once the pool
            // is shut down.
            singleThreadExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ConnectThread(), new ThreadPoolExecutor.AbortPolicy());
        }
        singleThreadExecutor.execute(ConnectRDTRun);
    }

    /**
     * Sends one caller-supplied buffer over the open channel and reports RDT_Write's return to the
     * listeners through onUploadResp.
     */
    private class WriteThread extends Thread {
        byte[] writeBuffer;

        public WriteThread(byte[] buff) {
            this.writeBuffer = buff;
        }

        @Override
        public void run() {
            super.run();
            // Without a channel nothing is sent and no listener hears about it; the thread just
            // clears its slot.
            if (mRDTChannelID >= 0) {
                // The full array length is passed, so the buffer must hold exactly the bytes to
                // send.
                int result = RDTAPIs.RDT_Write(mRDTChannelID, writeBuffer, writeBuffer.length);
                // Listeners run on this worker thread while the list lock is held, so a slow
                // callback blocks other threads that report through the same list.
                synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                    for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                        SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                        LogUtils.I(TAG, "[ThreadRDTWrite]-listener = " + listener);

                        if (null != listener) {
                            listener.onUploadResp(mCamera, result);
                        }
                    }

                }
                LogUtils.I(TAG, "上传结果：" + result);
            }
            // Clearing the slot lets the next writeRDT call start a new thread.
            mThreadRDTWrite = null;
        }
    }

    /**
     * Receives one framed file (an 8-byte header, then the payload in chunks), splits the payload
     * into face records, saves each picture as a PNG and reports the collected list.
     */
    private class ReadThread extends Thread {
        public void run() {
            byte[] headBuff, fileSizeByte;
            String headStr;
            if (mRDTChannelID >= 0) {
                // Header layout: 4 tag bytes followed by a 4-byte little-endian payload length.
                headBuff = new byte[8];
                RDTAPIs.RDT_Read(mRDTChannelID, headBuff, 8, TIME_OUT);
                fileSizeByte = new byte[4]; // 长度
                byte[] headTemp = new byte[4];
                System.arraycopy(headBuff, 0, headTemp, 0, 4);
                System.arraycopy(headBuff, 4, fileSizeByte, 0, 4);
                // Decoded with the platform default charset and compared with HEAD_STR below.
                headStr = new String(headTemp);
                mFileSize = Packet.byteArrayToInt_Little(fileSizeByte, 0);

                LogUtils.I(TAG, "[ThreadRDTRead]-headStr：" + headStr + ", mFileSize = " + mFileSize);

                // 如果是IOTC，开始下载
                if (HEAD_STR.equals(headStr) && mFileSize >= 0) {
                    bIsDownloadRunning = true;
                    sum_FileSize = mFileSize;
                    arrTempBuff = new byte[mFileSize];
                    int offset = 0, sum_count = 0, sum_count1 = 0;
                    try {
                        // bIsDownloadRunning stays true throughout the loop, so the loop is left
                        // through the break on a negative read or through an exception; the
                        // finally block then judges completeness by sum_count.
                        while (bIsDownloadRunning || sum_count < mFileSize) {
                            // Subtracting what the previous pass received makes partial reads get
                            // re-requested: after a 60000-byte return on a 250000-byte file,
                            // 190000 remain and the next request is capped at 102400.
                            sum_FileSize -= sum_count1;
                            sum_count1 = 0;
                            int size_temp = 0;
                            if (sum_FileSize >= MAX_SIZE) {
                                size_temp = MAX_SIZE;
                            } else {
                                size_temp = sum_FileSize;
                            }
                            download_buff = new byte[size_temp];
                            download_result = RDTAPIs.RDT_Read(mRDTChannelID, download_buff, size_temp, TIME_OUT);
                            LogUtils.I(TAG, "[ThreadRDTRead]-download_result：" + download_result + ", mRDTChannelID = " + mRDTChannelID);
                            // A zero return copies nothing and the next pass asks for the same
                            // size again.
                            if (download_result > 0) {
                                // offset always equals sum_count after the update below, so chunks
                                // land back to back in arrTempBuff.
                                System.arraycopy(download_buff, 0, arrTempBuff, offset, download_result);
                                offset += download_result;
                                sum_count1 = download_result;
                                try {
                                    // Short pause between chunks; an interrupt is only printed and
                                    // the download continues.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                sum_count += sum_count1;
                                // Progress is an integer percent truncated toward zero, e.g.
                                // 102400 of 250000 bytes gives 40.
                                double downloadProgress = sum_count * 1.0;
                                LogUtils.I(TAG, "[ThreadRDTRead]-downloadProgress" + Double.valueOf(downloadProgress / mFileSize * 100).intValue());
                                synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                                    for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                                        SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                                        LogUtils.I(TAG, "[ThreadRDTRead]-listener = " + listener);

                                        if (null != listener) {
                                            listener.onDownloadProgress(Double.valueOf(downloadProgress / mFileSize * 100).intValue());
                                        }
                                    }
                                }
                            } else if (download_result < 0) {
                                LogUtils.E(TAG, "ThreadRDTRead 下载出错，退出RDT");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // 异常时结束下载，结果在finally中处理
                    } finally {
                        // Reached after a break, an exception or a full read.
                        LogUtils.I(TAG, "sum_count = " + sum_count + ", mFileSize = " + mFileSize + ", arrTempBuff = " + arrTempBuff);
                        // Fewer bytes than the header promised counts as failure: listeners get
                        // onDownloadError and the payload is not parsed.
                        if (sum_count < mFileSize) {
                            synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                                for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                                    SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                                    LogUtils.I(TAG, "[ThreadRDTRead]-listener = " + listener);

                                    if (null != listener) {
                                        bIsDownloadRunning = false;
                                        listener.onDownloadError();
                                    }
                                }
                            }
                        } else {
                            if (arrTempBuff != null) {
                                // Collects one FaceInfo per record that carries a picture.
                                List<FaceInfo> mFaceInfo = new ArrayList<>();
                                mFaceInfo.clear();
                                int fileIndex = 0;
                                // Records are packed back to back, each a 76-byte header then
                                // filePicSize picture bytes, so a record at 0 with a 1000-byte
                                // picture puts the next one at 1076.
                                for (; fileIndex < mFileSize; ) {
                                    // Stops parsing, keeping the records found so far, when fewer
                                    // than 76 bytes remain.
                                    if (arrTempBuff.length - fileIndex < 76) {
                                        LogUtils.E(TAG, "record header error！");
                                        break;
                                    }
                                    // Header fields: little-endian ints at +0, +4 and +8 (the last
                                    // is the picture length), then a 64-byte name at +12.
                                    int familarID = Packet.byteArrayToInt_Little(arrTempBuff, fileIndex);
                                    int faceID = Packet.byteArrayToInt_Little(arrTempBuff, fileIndex + 4);
                                    int filePicSize = Packet.byteArrayToInt_Little(arrTempBuff, fileIndex + 8);
                                    // Rejects a length that is negative or runs past the end of
                                    // the buffer, so the copy below stays in bounds; parsing stops
                                    // at that record.
                                    if (filePicSize < 0 || filePicSize > arrTempBuff.length - fileIndex - 76) {
                                        LogUtils.E(TAG, "filePicSize error！");
                                        break;
                                    }
                                    byte[] facePicNameBuff = new byte[64];
                                    System.arraycopy(arrTempBuff, fileIndex + 12, facePicNameBuff, 0, 64);
                                    // All 64 bytes are decoded, so any padding after the name
                                    // stays in the string.
                                    String facePicName = new String(facePicNameBuff);
                                    LogUtils.I(TAG, "familarID = " + familarID + ", faceID = " + faceID + ", filePicSize = " + filePicSize + ", facePicName = " + facePicName);
                                    fileIndex += 76;
                                    // fileIndex now points at the next record, which is why the
                                    // picture copy below starts at fileIndex - filePicSize.
                                    fileIndex += filePicSize;
                                    // Zero-length pictures are skipped and produce no FaceInfo.
                                    if (filePicSize > 0) {
                                        String savePath = "";
                                        byte[] filePicBuff = new byte[filePicSize];
                                        LogUtils.I(TAG, "fileIndex = " + fileIndex + ", filePicSize = " + filePicSize + ", arrTempBuffSize = " + arrTempBuff.length);
                                        System.arraycopy(arrTempBuff, fileIndex - filePicSize, filePicBuff, 0, filePicSize);
                                        // Pictures go into one folder per familarID under uidPath;
                                        // mkdir creates only that last level, and a failure there
                                        // surfaces as a caught write error below.
                                        File path = new File(uidPath + File.separator + familarID);
                                        if (!path.exists()) {
                                            try {
                                                path.mkdir();
                                            } catch (SecurityException ex) {
                                            }
                                        }
                                        savePath = path.getAbsoluteFile() + File.separator
                                                + faceID + ".png";
                                        // A failed write is only printed; the record is still
                                        // added to the list.
                                        try {
                                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                                                    new FileOutputStream(savePath));
                                            bufferedOutputStream.write(filePicBuff, 0, filePicSize);
                                            bufferedOutputStream.flush();
                                            bufferedOutputStream.close();

                                            LogUtils.I(TAG, "[ThreadRDTRead]-savePath：" + savePath);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        FaceInfo info = new FaceInfo();
                                        info.setFamilarId(familarID);
                                        info.setFaceId(faceID);
                                        info.setFilePicSize(filePicSize);
                                        info.setFacePicName(facePicName);
                                        info.setChecked(false);
                                        mFaceInfo.add(info);
                                        LogUtils.I(TAG, "[ThreadRDTRead]-familarID = " + familarID + ", faceID = " + faceID + ", filePicSize = " + filePicSize + ", facePicName = " + facePicName);
                                    } else {
                                        LogUtils.E(TAG, "filePicSize error！");
                                    }
                                }
                                // Success is reported even when parsing stopped early, with
                                // whatever records were collected.
                                synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                                    for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                                        SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                                        LogUtils.I(TAG, "[ThreadRDTRead]-listener = " + listener);

                                        if (null != listener) {
                                            bIsDownloadRunning = false;
                                            listener.onDownloadSuccess(mFaceInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the header tag differs from HEAD_STR or the length is negative.
                    synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                        for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                            SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                            LogUtils.I(TAG, "[ThreadRDTRead]-listener = " + listener);

                            if (null != listener) {
                                bIsDownloadRunning = false;
                                listener.onDownloadError();
                            }
                        }
                    }
                }
            }
            // Clearing the slot re-arms readRDT.
            mThreadRDTRead = null;
        }
    }

    /**
     * Starts CreateThread unless one is still running, in which case this request and its channel
     * number are ignored.
     */
    protected void createRDT(int mChannel) {
        LogUtils.I(TAG, "[createRDT]-channel = " + mChannel + ", mThreadRDTCreate = " + mThreadRDTCreate);
        if (mThreadRDTCreate == null) {
            mThreadRDTCreate = new CreateThread(mChannel);
            mThreadRDTCreate.start();
            LogUtils.I(TAG, "[ThreadRDTCreate]-Start");
        }
    }

    /**
     * Opens an RDT channel on the camera's current session and publishes its ID to the listeners.
     */
    private class CreateThread extends Thread {
        int mChannel = 0;

        CreateThread(int channel) {
            mChannel = channel;
        }

        public void run() {
            // No session: listeners get onConnectIOTCError with the session value and no channel
            // is created.
            if (mCamera == null || mCamera.getmSID() < 0) {
                LogUtils.E(TAG, "[ThreadRDTCreate]-mSID = " + mCamera.getmSID());

                synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                    for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                        SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                        Log.i(TAG, "[ThreadRDTCreate]-listener = " + listener);

                        if (null != listener) {
                            listener.onConnectIOTCError(mCamera, mCamera.getmSID());
                        }
                    }
                }
                mThreadRDTCreate = null;
                return;
            }
            // The result is stored before listeners are told, so their callbacks can already start
            // reads or writes on it.
            mRDTChannelID = RDTAPIs.RDT_Create(mCamera.getmSID(), TIME_OUT, mChannel);
            LogUtils.I(TAG, "[ThreadRDTCreate]-mRDTChannelID = " + mRDTChannelID + ", mSID = " + mCamera.getmSID() + ", mChannel = " + mChannel);

            synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                    SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                    LogUtils.I(TAG, "[ThreadRDTCreate]-listener = " + listener);

                    if (null != listener) {
                        // The raw return is passed on; a negative value leaves the read, write and
                        // destroy paths inactive.
                        listener.onCreateRDTResp(mCamera, mRDTChannelID);
                    }
                }
            }
            mThreadRDTCreate = null;
        }
    }

    /**
     * Stores the picture folder and starts ReadThread; the folder is replaced even while a read
     * runs, and that read uses the new value for pictures it saves afterwards.
     */
    protected void readRDT(String uidPath) {
        this.uidPath = uidPath;
        if (mThreadRDTRead == null) {
            mThreadRDTRead = new ReadThread();
            mThreadRDTRead.start();
        }
    }

    /**
     * Starts WriteThread unless a write is in progress; a buffer passed meanwhile is dropped
     * without any callback.
     */
    protected void writeRDT(byte[] mWriteBuffer) {
        if (mThreadRDTWrite == null) {
            mThreadRDTWrite = new WriteThread(mWriteBuffer);
            mThreadRDTWrite.start();
        }
    }

    /**
     * Starts CreateExitThread unless one is already running.
     */
    protected void createExitRDT() {
        if (mThreadRDTCreateExit == null) {
            mThreadRDTCreateExit = new CreateExitThread();
            mThreadRDTCreateExit.start();
        }
    }

    /**
     * Channel index saved by connectRDT and passed to RDT_Create_Exit; 0 until connectRDT is
     * called.
     */
    int DEF_RDTChannelIdx = 0;

    /**
     * Cancels channel creation on the session when no channel ID is held, then resets the ID and
     * reports the result through onCreateExitRDTResp.
     */
    private class CreateExitThread extends Thread {
        public void run() {
            int result = 0;
            // With no session, or with an open channel, nothing is called and no listener is
            // notified.
            if (mCamera.getmSID() >= 0) {
                if (mRDTChannelID < 0) {
                    result = RDTAPIs.RDT_Create_Exit(mCamera.getmSID(), DEF_RDTChannelIdx);
                    LogUtils.I(TAG, "[RDT_Create_Exit]-退出RDT");
                    mRDTChannelID = -1;

                    LogUtils.I(TAG, "[ThreadRDTCreateExit]-result = " + result);

                    synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                        for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                            SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                            LogUtils.I(TAG, "[ThreadRDTCreateExit]-listener = " + listener);

                            if (null != listener) {
                                listener.onCreateExitRDTResp(mCamera, result);
                            }
                        }
                    }
                }
            }
            mThreadRDTCreateExit = null;
        }
    }

    /**
     * Aborts the open channel with RDT_Abort and reports the result through onDestroyRDTResp.
     */
    private class DestroyThread extends Thread {
        public void run() {
            if (mRDTChannelID >= 0) {
                int result = RDTAPIs.RDT_Abort(mRDTChannelID);
                LogUtils.I(TAG, "[RDT_Destroy]-销毁RDT");
                LogUtils.I(TAG, "[ThreadRDTDestroy]-result = " + result);

                synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
                    for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                        SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                        LogUtils.I(TAG, "[ThreadRDTDestroy]-listener = " + listener);

                        if (null != listener) {
                            listener.onDestroyRDTResp(mCamera, result);
                        }
                    }
                }
            }
            mThreadRDTDestroy = null;
        }
    }

    /**
     * Starts DestroyThread unless one is already running.
     */
    protected void destroyRDT() {
        if (mThreadRDTDestroy == null) {
            mThreadRDTDestroy = new DestroyThread();
            mThreadRDTDestroy.start();
        }
    }


    /**
     * Pool sizing for singleThreadExecutor; the keep-alive is counted in seconds.
     */
    private final int CORE_POOL_SIZE = 2;
    private final int MAXIMUM_POOL_SIZE = 2;
    private final int KEEP_ALIVE_TIME = 60;

    /**
     * Supplies the session ID and the listener list used by every worker; set once by the
     * constructor.
     */
    Camera mCamera = null;

    /**
     * Runs RDT_Initialize on the calling thread, unlike the other operations, and reports its
     * return through onInitRDTResp.
     */
    public void init() {
        int initResult = RDTAPIs.RDT_Initialize();
        LogUtils.I(TAG, "[initRDT]-result = " + initResult);

        synchronized (mCamera.getSimpleIRegisterRDTListeners()) {
            for (int i = 0; i < mCamera.getSimpleIRegisterRDTListeners().size() && i < mCamera.getSimpleIRegisterRDTListeners().size(); ++i) {
                SimpleIRegisterRDTListener listener = mCamera.getSimpleIRegisterRDTListeners().get(i);
                LogUtils.I(TAG, "[initRDT]-listener = " + listener);

                if (null != listener) {
                    listener.onInitRDTResp(mCamera, initResult);
                }
            }
        }
    }

    /**
     * Only constructor; mCamera must be non-null because every worker dereferences it.
     */
    protected RDTCtrl(Camera mCamera) {
        this.mCamera = mCamera;
    }

    /**
     * Built during field initialisation with this instance and reused for every connectRDT call.
     */
    private Runnable ConnectRDTRun = new RdtCreateRunnable(RDTCtrl.this);
    /**
     * Prepares a fresh receive buffer and submits DownloadRun to the shared pool.
     */
    protected void downloadData(String savePath, int fileSize) {
        // Only logged: a zero size continues with an empty buffer, and a negative one reaches new
        // byte[] below and throws NegativeArraySizeException in the caller.
        if (fileSize <= 0) {
            LogUtils.E(TAG, "[downloadData]-fileSize Error");
        }
        // 构造一个线程池
        if (singleThreadExecutor == null) {
            singleThreadExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new DownloadThread(), new ThreadPoolExecutor.AbortPolicy());
        }
        // Overwritten on every call, including while an earlier DownloadRun is still queued or
        // running.
        this.mNewSavePath = savePath;
        this.mNewFileSize = fileSize;
        this.mNewArrTempBuff = new byte[mNewFileSize];

        singleThreadExecutor.execute(DownloadRun);
    }

    String mNewSavePath;
    /**
     * Built once with this instance and resubmitted on every downloadData call.
     */
    private Runnable DownloadRun = new DownloadTask(RDTCtrl.this);

   /**
    * Closes whichever state exists: an open channel is aborted, otherwise a pending creation is
    * cancelled.
    */
   protected void exitRDT() {
        if (mRDTChannelID >= 0) {
            destroyRDT();
        } else {
            createExitRDT();
        }
    }

    /**
     * Download state filled by downloadData before DownloadRun is submitted.
     */
    int mNewFileSize;
    byte[] mNewDownloadBuff;
    int mNewSumFileSize;
    byte[] mNewArrTempBuff;
    boolean mNewBIsDownloadRunning = false;

    /**
     * 连接RDT线程
     */
    public class ConnectThread implements ThreadFactory {
        /**
         * 创建线程
         */
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Every thread from this factory gets the same name, so pool threads are told apart
            // only by their IDs.
            thread.setName("ConnectThread");
            return thread;
        }
    }

    /**
     * 下载线程
     */
    public class DownloadThread implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            // Same naming scheme as ConnectThread; used only if downloadData creates the pool
            // first.
            thread.setName("DownloadThread");
            return thread;
        }
    }
}
