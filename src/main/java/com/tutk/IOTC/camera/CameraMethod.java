/*
 * An abstract contract with no code of its own: every member is an abstract method that a concrete
 * camera subclass must implement. The methods cover listener registration, channel start and stop,
 * recording, IOTC and RDT listeners, sound in both directions, show and decode output, echo
 * cancelling and RDT transfer. Callers hold a CameraMethod reference and reach the subclass only
 * through these signatures, so each method's behavior, threading and error handling live in that
 * subclass. Every listener parameter is a nested type of InterfaceCtrl.
 */
package com.tutk.IOTC.camera;

public abstract class CameraMethod {
	/**
	 * The audio unregister takes no argument, unlike most unregister methods, which are passed the
	 * listener they remove; TK_unRegisterFrameInfoListener near the end has the same shape.
	 */
	public abstract void             	TK_unregisterAudioListener();
	public abstract void             	TK_registerAudioListener(InterfaceCtrl.SimpleOnAudioListener onAudio);
	/**
	 * The KYSDK, video-data, IOTC, RDT, display-YUV, RGB and YUV register and unregister methods
	 * return boolean. The audio, camera, decode and frame-info setters return void, so only the
	 * former can report an outcome to the caller.
	 */
	public abstract boolean             TK_registerKYSDKListeners(InterfaceCtrl.SimpleKYSDKListener kysdkListener);
	public abstract boolean             TK_unregisterKYSDKListeners(InterfaceCtrl.SimpleKYSDKListener kysdkListener);
	public abstract boolean             TK_unregisterVideoDataListeners(InterfaceCtrl.SimpleIRegisterVideoDataListener videoDataListeners);
	public abstract boolean             TK_registerVideoDataListeners(InterfaceCtrl.SimpleIRegisterVideoDataListener videoDataListeners);
	
	public abstract void                TK_setCameraListener(InterfaceCtrl.SimpleCameraListener simpleCameraListener);
	public abstract boolean             TK_setSnapshotByCurrentBitmap(int channel, String FilePath, long timeZone);
	public abstract void	 		    TK_setOnDecodeListener(InterfaceCtrl.SimpleOnDecodeListener onDecodeListener);
	/**
	 * TK_start has two overloads: one takes only the channel, the other adds an int flag; how they
	 * relate is up to the implementation.
	 */
	public abstract void                TK_start(int avChannel);
	public abstract void                TK_start(int channel, int isAlreadyJoin);
	public abstract void                TK_stop(int avChannel);
	public abstract void                TK_disconnect();
	
	public abstract void                TK_setOutputAudioData(int avChannel, boolean isOutputData);
	public abstract void                TK_setOutputFrameData(int avChannel, boolean isOutputData); 
	
	/**
	 * Recording has three entry points, each returning boolean and paired with TK_stopRecording on
	 * the same channel. One records without audio and takes removeLengthAudio; the two
	 * TK_startRecordingForChannel overloads differ only by the trailing frame rate.
	 */
	public abstract boolean             TK_startRecordingWithoutAudio(String path, boolean removeLengthAudio, int avChannel, long vFrameRate);
	public abstract boolean             TK_startRecordingForChannel(String filePath, boolean useAudio, int avChannel, long vFrameRate);
	public abstract boolean				TK_startRecordingForChannel(String filePath, boolean bUseAudio, int avChannel);
	public abstract boolean             TK_stopRecording(int avChannel);
	
	public abstract boolean             TK_registerIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener listener);
	public abstract boolean             TK_unregisterIOTCListener(InterfaceCtrl.SimpleIRegisterIOTCListener listener);
	public abstract boolean				TK_registerRDTListener(InterfaceCtrl.SimpleIRegisterRDTListener listener);
	public abstract boolean				TK_unRegisterRDTListener(InterfaceCtrl.SimpleIRegisterRDTListener listener);
	
	
	/**
	 * Sends a command identified by ioType with ioData as its raw payload; the payload layout
	 * depends on ioType and is not defined here.
	 */
	public abstract void                TK_sendIOCtrlToChannel(int MJPEGChannel, int ioType, byte[] ioData);
	/**
	 * The three-argument overload passes an explicit IO type, while the two-argument form leaves
	 * that choice to the implementation.
	 */
	public abstract void                TK_startSoundToDevice(int avChannel, boolean isOnlySpeaker, int nIOType);
	public abstract void             	TK_startSoundToDevice(int avChannel, boolean isOnlySpeaker);
	public abstract void				TK_stopSoundToDevice(int avChannel);
	public abstract void				TK_startSoundToPhone(int avChannel, boolean enableTalk);
	public abstract void				TK_stopSoundToPhone(int avChannel);
	public abstract void                TK_setSnapshot(int avChannel, String strFile);
	
	public abstract boolean 			TK_isChannelConnected(int avChannel);
	public abstract boolean 			TK_isSessionConnected();
	
	public abstract void                TK_startRecvAudio(int avChannel);
	public abstract void                TK_stopRecvAudio(int avChannel);  
	public abstract void				TK_startRecvFrame(int avChannel, boolean bGetIFrame);
	public abstract void				TK_stopRecvFrame(int avChannel);
	
	/**
	 * Channel and codec queries return plain int or long values; the codec getters take a mode
	 * argument rather than a channel.
	 */
	public abstract int                 TK_getFreeChannelCommand();
	public abstract int                 TK_getAVChannelCount();	
	public abstract long				TK_getServiceTypeOfChannel(int avChannel);
	public abstract int 	 			TK_getVideoCodecId(int mode);
	public abstract int 	 			TK_getAudioOutputCodecId(int mode);
	public abstract int 	 			TK_getAudioInputCodecId(int mode);	
	public abstract void 				TK_setAudioInputCodecId(int avChannel, int nInputCodecId);
	
	/**
	 * The three start-show variants share one parameter list and differ only by name; TK_stopShow
	 * exists both with and without a channel.
	 */
	public abstract void                TK_startShow(int avChannel, boolean enableAudio, boolean bDisableVideo, boolean enableCrypto);
	public abstract void				TK_startShowWithRGB(int avChannel, boolean enableAudio, boolean bDisableVideo, boolean enableCrypto);
	public abstract void				TK_startShowWithYUV(int avChannel, boolean enableAudio, boolean bDisableVideo, boolean enableCrypto);
	public abstract void                TK_stopShow();
	public abstract void                TK_stopShow(int avChannel);	
	public abstract void                TK_startSendAudioChannel(int avChannel);
	public abstract void                TK_stopSendAudioChannel(int avChannel);
	/**
	 * Play takes an offset and a length into raw, while send takes a channel and a length; the
	 * delay size is set apart from start and stop.
	 */
	public abstract void                TK_playAECAudio(byte[] raw, int nOffset,int length, boolean audioResend);
	public abstract void                TK_sendAecAudio(int avChannel, byte[] raw, int length, boolean audioResend);
	public abstract void 				TK_setAcousticEchoCancelerDelaySize(int size, int offset);
	public abstract void				TK_startAcousticEchoCanceler();
	public abstract void                TK_stopAcousticEchoCanceler();
	
	public abstract void                TK_createRDT(int ch);
	/**
	 * The two connect overloads take either a UID with user and password, or a UID plus a port
	 * string placed before them.
	 */
	public abstract void                TK_connect(String strUID, String strUser1, String strPwd1);
	public abstract void                TK_connect(String srtUID, String strPort, String strUser1, String strPwd1);
	public abstract void                TK_createExitRDT();
	public abstract void                TK_exitRDT();
	/**
	 * These RDT lifecycle methods all return void, so none reports success to its caller directly.
	 */
	public abstract void 				TK_initRDT();
	public abstract void 				TK_destroyRDT();
	public abstract void 				TK_writeRDT(byte[] buffer);
	public abstract void 				TK_connectRDT(int ch);
	public abstract void 				TK_readRDT(String strFilePath);
	public abstract void 				TK_downloadData(String dfileName, int ch);
	public abstract void				TK_registerFrameInfoListener(InterfaceCtrl.SimpleIRegisterFrameInfoListener listener);
	public abstract boolean				TK_registerDisplayYuvListener(InterfaceCtrl.OnDisplayYuvListener listener);
	public abstract boolean				TK_unRegisterDisplayYuvListener(InterfaceCtrl.OnDisplayYuvListener listener);
	public abstract void				TK_unRegisterFrameInfoListener();
	public abstract boolean 			TK_registerRgbListener (InterfaceCtrl.OnDecoderRgbListener listener);
	public abstract boolean 			TK_unRegisterRgbListener (InterfaceCtrl.OnDecoderRgbListener listener);
	public abstract boolean 			TK_registerYuvListener (InterfaceCtrl.OnDecoderYuvListener listener);
	public abstract boolean 			TK_unRegisterYuvListener (InterfaceCtrl.OnDecoderYuvListener listener);
}
