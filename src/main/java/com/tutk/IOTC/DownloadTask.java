/*
 * Downloads a file of known size over an RDT channel in chunks, keeps it in memory, writes it to a
 * path, and reports progress, success or error to the camera's RDT listeners. All input and state
 * live on the shared RDTCtrl: the expected size, the save path, the channel, the chunk limit, the
 * timeout and the whole-file buffer. Each pass sizes a chunk from the bytes still owed, reads into
 * a fresh buffer, and appends it at the running offset. When the loop ends, the offset is compared
 * with the expected size to choose between writing the file and reporting an error.
 */
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

class DownloadTask implements Runnable {

    /**
     * Controller that supplies the download's input and receives its state, including the running
     * flag and the last read result.
     */
    final RDTCtrl rdtCtrl;

    DownloadTask(RDTCtrl rDTCtrl) {
        this.rdtCtrl = rDTCtrl;
    }

    @Override
    public void run() {
        // The flag is raised before the size check, so a size of zero or less leaves it set and
        // returns without reading or notifying anyone.
        this.rdtCtrl.mNewBIsDownloadRunning = true;
        if (this.rdtCtrl.mNewFileSize > 0) {
            // mNewSumFileSize counts the bytes still to be read, starting from the full size.
            this.rdtCtrl.mNewSumFileSize = this.rdtCtrl.mNewFileSize;
            int offset = 0;
            int length = 0;
            int downloadSize = 0;
            try {
                try {
                    // Keep reading while the download is running or the file is still incomplete
                    while (true) {
                        if (this.rdtCtrl.mNewBIsDownloadRunning || offset < this.rdtCtrl.mNewFileSize) {
                            // This takes off the bytes read on the previous pass; on the first
                            // pass downloadSize is 0, so nothing is taken off.
                            this.rdtCtrl.mNewSumFileSize = this.rdtCtrl.mNewSumFileSize - downloadSize;
                            downloadSize = 0;
                            // Each read is capped at MAX_SIZE. For example, a 2500-byte file with
                            // a cap of 1024 reads 1024, then 1024, then 452 bytes.
                            if (this.rdtCtrl.mNewSumFileSize >= this.rdtCtrl.MAX_SIZE) {
                                length = this.rdtCtrl.MAX_SIZE;
                            } else {
                                length = this.rdtCtrl.mNewSumFileSize;
                            }
                            // The result of RDT_Read is handled three ways: a positive value is
                            // taken as the number of bytes read, a negative value stops the loop,
                            // and 0 starts another pass without moving the offset.
                            this.rdtCtrl.mNewDownloadBuff = new byte[length];
                            this.rdtCtrl.mDownloadResult = RDTAPIs.RDT_Read(this.rdtCtrl.mRDTChannelID, this.rdtCtrl.mNewDownloadBuff, length, this.rdtCtrl.TIME_OUT);
                            LogUtils.I("RDTCtrl", "DownloadRun mDownloadResult：" + this.rdtCtrl.mDownloadResult);
                            if (this.rdtCtrl.mDownloadResult > 0) {
                                downloadSize = this.rdtCtrl.mDownloadResult;
                                // mNewArrTempBuff must hold at least mNewFileSize bytes. A copy
                                // past its end throws, the exception is caught below, and the
                                // short offset then leads to an error report.
                                System.arraycopy(this.rdtCtrl.mNewDownloadBuff, 0, this.rdtCtrl.mNewArrTempBuff, offset, downloadSize);
                                offset += downloadSize;
                                try {
                                    // An interrupt during this pause is only printed, and the
                                    // download goes on.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Progress is a whole percent that rounds down. For example, 1250
                                // of 2500 bytes gives 50.
                                int progress = Double.valueOf((((double) offset) * 1.0d) / ((double) this.rdtCtrl.mNewFileSize) * 100.0d).intValue();
                                LogUtils.I("RDTCtrl", "DownloadRun progress：" + progress);
                                // The listener list itself is the lock, so any code that changes
                                // the list under the same lock waits until every listener has been
                                // called.
                                synchronized (this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners()) {
                                    for (int i = 0; i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size() && i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size(); i++) {
                                        InterfaceCtrl.SimpleIRegisterRDTListener listener = this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().get(i);
                                        if (listener != null) {
                                            listener.onDownloadProgress(progress);
                                        }
                                    }
                                }
                            } else if (this.rdtCtrl.mDownloadResult < 0) {
                                LogUtils.E("RDTCtrl", "DownloadRun 下载出错，退出RDT");
                                // Breaking here leaves the offset below the file size, so the code
                                // after the loop reports an error.
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } catch (Exception e3) {
                    // An exception ends the loop. It is logged here, and control falls through to
                    // the offset check below.
                    LogUtils.E("RDTCtrl", "DownloadRun Exception msg = " + e3.getMessage() + ", str = " + e3.toString());
                }
            } catch (Throwable th) {
                // Only a Throwable that is not an Exception reaches this handler. It sends the
                // same success or error callbacks as the normal path, chosen by the offset, and
                // then rethrows.
                if (offset < this.rdtCtrl.mNewFileSize) {
                    synchronized (this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners()) {
                        for (int i = 0; i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size() && i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size(); i++) {
                            InterfaceCtrl.SimpleIRegisterRDTListener listener = this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().get(i);
                            LogUtils.I("RDTCtrl", "DownloadRun Error listener：" + listener);
                            if (listener != null) {
                                this.rdtCtrl.mNewBIsDownloadRunning = false;
                                listener.onDownloadError();
                            }
                        }
                    }
                } else {
                    try {
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(this.rdtCtrl.mNewSavePath));
                        out.write(this.rdtCtrl.mNewArrTempBuff, 0, offset);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    synchronized (this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners()) {
                        for (int i = 0; i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size() && i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size(); i++) {
                            InterfaceCtrl.SimpleIRegisterRDTListener listener = this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().get(i);
                            LogUtils.I("RDTCtrl", "[ThreadRDTRead]-listener = " + listener);
                            if (listener != null) {
                                this.rdtCtrl.mNewBIsDownloadRunning = false;
                                listener.onDownloadSuccess(null);
                            }
                        }
                    }
                }
                throw th;
            }
            // Success is judged by byte count and by the write of the file. A full buffer that
            // cannot be written is reported as a download error.
            if (offset >= this.rdtCtrl.mNewFileSize) {
                // saved stays false if opening, writing, flushing or closing the stream throws,
                // and listeners then get onDownloadError.
                boolean saved = false;
                try {
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(this.rdtCtrl.mNewSavePath));
                    out.write(this.rdtCtrl.mNewArrTempBuff, 0, offset);
                    out.flush();
                    out.close();
                    saved = true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                synchronized (this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners()) {
                    for (int i = 0; i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size() && i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size(); i++) {
                        InterfaceCtrl.SimpleIRegisterRDTListener listener = this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().get(i);
                        LogUtils.I("RDTCtrl", "[ThreadRDTRead]-listener = " + listener);
                        if (listener != null) {
                            // The running flag is cleared before each callback, so a listener
                            // already sees the download as stopped.
                            this.rdtCtrl.mNewBIsDownloadRunning = false;
                            if (saved) {
                                listener.onDownloadSuccess(null);
                            } else {
                                listener.onDownloadError();
                            }
                        }
                    }
                }
                // Returning here keeps the error block below from also running after a complete
                // download.
                return;
            }
            // A loop that ended early, through a read error or an exception, reports a download error.
            synchronized (this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners()) {
                for (int i = 0; i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size() && i < this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().size(); i++) {
                    InterfaceCtrl.SimpleIRegisterRDTListener listener = this.rdtCtrl.mCamera.getSimpleIRegisterRDTListeners().get(i);
                    LogUtils.I("RDTCtrl", "DownloadRun Error listener：" + listener);
                    if (listener != null) {
                        this.rdtCtrl.mNewBIsDownloadRunning = false;
                        listener.onDownloadError();
                    }
                }
            }
        }
    }
}
