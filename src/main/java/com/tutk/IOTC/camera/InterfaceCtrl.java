/*
 * Defines the callbacks through which a Camera and its decoders report to the app: session,
 * channel and IO-control results, frame data and statistics, RDT face-list transfers, audio,
 * decode results and decoded frames. IRegisterIOTCListener gives every method an empty default
 * body. The Simple* classes give theirs empty bodies too, so a subclass overrides only the events
 * it handles. OnPlaySuccessListener, OnDecoderYuvListener and OnDecoderRgbListener have abstract
 * methods that every implementer must supply, and OnDisplayYuvListener declares none.
 */
package com.tutk.IOTC.camera;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IRegisterFrameInfoListener;
import com.tutk.IOTC.IRegisterVideoDataListener;
import com.tutk.IOTC.OnAudioListener;
import com.tutk.rdt.FaceInfo;

import java.util.List;

/**
 * The listener types a Camera reports to, with Simple* adapters whose methods do nothing, so that
 * users override only what they need.
 */
public interface InterfaceCtrl {

    /**
     * Every method has an empty default, so an implementer compiles without overriding any of
     * them. This nested type is distinct from com.tutk.IOTC.IRegisterIOTCListener, which the
     * activities implement, so an object of one is not accepted where the other is expected.
     */
    interface IRegisterIOTCListener {
        default void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
        }

        /**
         * Passes the frame itself rather than its size: buf with its valid length, the frame
         * number, the header bytes in frameInfo and the codec id.
         */
        default void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int size, int frameNo,
                                                   byte[] frameInfo, boolean isIFrame, int codecId) {
        }

        /**
         * Per-channel stream statistics, including how many of frameCount frames arrived
         * incomplete.
         */
        default void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber,
                                      int frameCount, int incompleteFrameCount) {
        }

        default void receiveSessionInfo(Camera camera, int resultCode) {
        }

        default void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        }

        default void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        }

        default void retStartChannel(Camera camera, int avChannel, int result) {
        }

        /**
         * isSuccess is a boxed Boolean, so an override that unboxes it throws NullPointerException
         * if null is passed.
         */
        default void retStartListen(Camera camera, int avChannel, Boolean isSuccess) {
        }

        default void debugSessionInfo(Camera camera, int resultCode) {
        }

        default void debugChannelInfo(Camera camera, int avChannel, int resultCode) {
        }

        /**
         * Debug counterpart of receiveIOCtrlData that also carries a result code.
         */
        default void debugIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, int result, byte[] data) {
        }
    }

    /**
     * receiveSessionState is not declared by the interface, so it is reached only through a
     * reference typed as this class or a subclass.
     */
    class SimpleIRegisterIOTCListener implements IRegisterIOTCListener {
        public void receiveSessionState(Camera camera, int state) {
        }
    }

    /**
     * A plain class that implements no interface, so its methods are called only through
     * references of this type. The on*Resp methods report an int result per RDT step, and the
     * download methods report progress, failure or the FaceInfo list.
     */
    class SimpleIRegisterRDTListener {
        public void onInitRDTResp(Camera camera, int result) {
        }

        public void onCreateRDTResp(Camera camera, int result) {
        }

        public void onCreateExitRDTResp(Camera camera, int result) {
        }

        public void onDestroyRDTResp(Camera camera, int result) {
        }

        public void onConnectIOTCError(Camera camera, int result) {
        }

        public void onUploadResp(Camera camera, int result) {
        }

        public void onDownloadProgress(int progress) {
        }

        public void onDownloadError() {
        }

        public void onDownloadSuccess(List<FaceInfo> faces) {
        }
    }

    /**
     * Another plain class, with raw frame and audio bytes split into header (frameInfo) and
     * payload (frameData).
     */
    class SimpleKYSDKListener {
        public void TK_ReceiveFrameData(Camera camera, int avChannel, byte[] frameInfo, byte[] frameData) {
        }

        public void TK_ReceiveAudioData(Camera camera, int avChannel, byte[] frameInfo, byte[] frameData) {
        }

        /**
         * Identifies the camera by its uid string instead of a Camera object, unlike the other
         * methods here.
         */
        public void TK_DecodeVideoFramInfo(String uid, int avChannel, int sessionMode, int width, int height, int fps,
                                           int videoKbps, int audioKbps, int onlineNumber, int frameCount,
                                           int incompleteFrameCount, boolean isHwDecode) {
        }

        public void TK_UpdateDecodedSuccess(Camera camera, int avChannel, boolean isIFrame, boolean isHwDecode,
                                            boolean isSuccess) {
        }
    }

    class SimpleCameraListener implements CameraListener {
        @Override
        public void OnSnapshotComplete() {
        }
    }

    class SimpleOnAudioListener implements OnAudioListener {
        @Override
        public void didRecvAudioOutput(byte[] pcmData, int length, int avChannel) {
        }
    }

    /**
     * Adds no members to the IOTC OnDecodeListener, so onDecodeResult in SimpleOnDecodeListener is
     * the method declared there.
     */
    interface OnDecodeListener extends com.tutk.IOTC.OnDecodeListener {
    }

    class SimpleOnDecodeListener implements OnDecodeListener {
        @Override
        public void onDecodeResult(Camera camera, int avChannel, int frameNo, int timeStamp, boolean isSuccess,
                                   boolean isDropped, boolean isIFrame, boolean isSoftwareDecode) {
        }
    }

    class SimpleIRegisterFrameInfoListener implements IRegisterFrameInfoListener {
        @Override
        public void frameDataInfo(int avChannel, byte[] frameInfo) {
        }
    }

    /**
     * All three callbacks are left empty; override only the video or audio path in use.
     */
    class SimpleIRegisterVideoDataListener implements IRegisterVideoDataListener {
        @Override
        public void onRecvVideoFrame(Camera camera, int avChannel, int codecId, long timeStamp, boolean isIFrame,
                                     byte[] data) {
        }

        @Override
        public void onReceiveVideoData(Camera camera, int avChannel, byte[] image, byte[] header, long timeStamp,
                                       boolean isIFrame) {
        }

        @Override
        public void onRecvAudioData(Camera camera, int avChannel, int format, long timeStamp, byte[] data) {
        }
    }

    /**
     * Plain class with empty methods for readiness, zoom scale and click events of a monitor view.
     */
    class SimpleMonitorListener {
        public void monitorIsReady(int avChannel, boolean isReady) {
        }

        public void returnScaleLevel(float scale) {
        }

        public void OnClick() {
        }
    }

    /**
     * Unlike the types above, these have no empty default, so every implementer must supply the
     * method.
     */
    interface OnPlaySuccessListener {
        void onSuccess(int avChannel);
    }

    interface OnDecoderYuvListener {
        void outputDecodeVideoYUVData(Camera camera, byte[] yuv, int width, int height, int timeStamp, int avChannel);
    }

    interface OnDecoderRgbListener {
        void outputDecodeVideoRGBData(Camera camera, byte[] rgb, int width, int height, int timeStamp, int avChannel,
                                      boolean isRgb565);
    }

    /**
     * Declares no methods, so it works only as a marker type.
     */
    interface OnDisplayYuvListener {
    }
}
