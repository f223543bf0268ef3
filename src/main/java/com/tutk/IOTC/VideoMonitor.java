/*
 * Displays one audio-video channel of a Camera in a TextureView, with a hardware decode path and a
 * software path. AVFrame packets are buffered in mFrmList through addLast and taken out with
 * removeHeadList. Both of these, and the decoder setup and teardown, lock on this view.
 * mediaDecodeInit configures MediaDecode on mSurface and starts a MediaDecodeThread, and
 * mediaDecodeUnInit stops it. Detaching, or a decoder that cannot recover, tears that pair down.
 * FFmpeg instances render split YUV planes to a Surface built on the view's SurfaceTexture, and
 * saveImage turns the view's current picture into a JPEG.
 */
package com.tutk.IOTC;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaFormat;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.ffmpeg.FFmpeg;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class VideoMonitor extends TextureView {
	private final String TAG = "VideoMonitor";
	
	private Context mContext;
	int mAVChannel = -1;
	Camera mCamera;
	private int setCount = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * The flags from here on are package-private, so helper classes in this package can read and
	 * set them directly.
	 */
	boolean isHWDecodeReady = false;	//硬解是否就绪
	boolean isStartDecode = false;	//是否显示
	boolean isSurfaceDestroyed = false;	//Display是否被销毁
	boolean runSoftwareDecode = false;	//是否使用软解码
	//判断PTZ标志位
	private boolean mbEnablePTZ = true;
	//存放码流数据的链表
	public volatile LinkedList<AVFrame> mFrmList = new LinkedList<AVFrame>();	//用于缓冲从camera接受到的码流。
	//支持的编码格式
	private final String VIDEOFORMAT_H264 = MediaFormat.MIMETYPE_VIDEO_AVC;
	private final String VIDEOFORMAT_MPEG4 = MediaFormat.MIMETYPE_VIDEO_MPEG4;
	private final String VIDEOFORMAT_HEVC = MediaFormat.MIMETYPE_VIDEO_HEVC;
	private final String VIDEOFORMAT_MJPEG = "video/mjpeg";
	private final String VIDEOFORMAT_VP8 = MediaFormat.MIMETYPE_VIDEO_VP8;
	private final String VIDEOFORMAT_VP9 = MediaFormat.MIMETYPE_VIDEO_VP9;
	String mMimeType = VIDEOFORMAT_H264;
	Surface mSurface;
	private MediaDecode mMediaDecode = null;	 //应用层硬解封装类实例
	private InterfaceCtrl.OnDecodeListener mDecodeListener = null;	//硬解回调
	private InterfaceCtrl.SimpleMonitorListener mSimpleMonitorListener = null;
	private ViewMontorListener mViewMontorListener = null;
	private MediaDecodeThread mMediaDecodeThread = null;	//硬解码线程
	private FFmpeg mFFmpeg = null;		//FFmpeg解码器
	private InterfaceCtrl.OnDisplayYuvListener onDisplayYuvListener = null;
	private FFmpeg mSoftEncode = null;
	private FFmpeg.EncodedFrameListener mEncodeListener = new RecordingFrameListener(this);
	
	private Handler mHandler = new Handler();
	private TextureView.SurfaceTextureListener mListener = new MonitorSurfaceListener2(this);
	boolean isAttachCamera = false;	//用于判断是否已经调用TK_attachCamera或者TK_attachCameraWithYUV方法
	boolean isViewAvailable = false;	//用于判断TextureView是否可以被，没有释放，或者被销毁
	/**
	 * 解码后YUV数据回调
	 */
	private InterfaceCtrl.OnDecoderYuvListener onDecoderYuvListener = null;
	/**
	 * 硬解码抓拍接口
	 */
	private IHardSnapshot mIHardSnapshot = new SnapshotCallback(this);
	/**
	 * 获取RGB数据间隔，ms
	 */
	long time = 0;
	/**
	 * 获取RGB次数
	 */
	int count = 0;
	/**
	 * 软解超过次数计数
	 */
	int countOver = 0;
	/**
	 * 判断时间间隔
	 */
	private final int TIME = 2000;
	/**
	 * 硬解是否已经启动显示
	 */
	boolean monitorIsReady = false;

	public VideoMonitor(Context context) {
		super(context);
		init(context);
	}
	public VideoMonitor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void addImage2Gallery(String path){
		if (mContext == null){
			return;
		}
		ContentValues values = new ContentValues();
		values.put("_data",path);
		values.put("mime_type", "image/jpeg");
		mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	private void init(Context context){
		mContext = context;
		// The same ViewMontorListener handles touch events and later receives the camera and
		// channel in TK_attachCamera.
		mViewMontorListener = new ViewMontorListener(context, this);
		this.setOnTouchListener(mViewMontorListener);
		this.setSurfaceTextureListener(mListener);

		mMediaDecode = new MediaDecode();
	}

	/**
	 * 硬解码初始化
	 */
	synchronized final void mediaDecodeInit() {
		// Without a live surface there is nothing to decode into, so setup is skipped and no
		// thread is started.
		if (isSurfaceDestroyed()){
			return;
		}

		LogUtils.I(TAG, "[mediaDecodeInit]");
		InterfaceCtrl.OnDecoderYuvListener onDecoderYuvListener = null;
		InterfaceCtrl.OnDecoderRgbListener onDecoderRgbListener = null;
		if (mCamera != null){
			// Each loop keeps only the last listener in the camera's list; the values are used
			// solely to choose the decoder output mode below.
			for (int i = 0; i < mCamera.getOnDecoderYuvListeners().size(); i++){
				onDecoderYuvListener = mCamera.getOnDecoderYuvListeners().get(i);
				LogUtils.I(TAG, "---硬解 onDecoderYuvListener---" + onDecoderYuvListener);
			}
		}
		if (mCamera != null){
			for (int i = 0; i < mCamera.getOnDecoderRgbListeners().size(); i++){
				onDecoderRgbListener = mCamera.getOnDecoderRgbListeners().get(i);
				LogUtils.I(TAG, "---硬解 onDecoderRgbListener---" + onDecoderRgbListener);
			}
		}
		
		// RGB wins over YUV when both kinds of listener are registered. The two booleans passed to
		// init select YUV or RGB output, and false, false renders straight to mSurface.
		if (onDecoderRgbListener != null){			//需要RGB数据，就配置硬解出RGB表面
			mMediaDecode.init(mMimeType, mSurface, false, true, this);
		}else if (onDecoderYuvListener != null){	//需要YUV数据，就配置硬解出YUV表面
			mMediaDecode.init(mMimeType, mSurface, true, false, this);
		}else{	//硬解直出Surface
			mMediaDecode.init(mMimeType, mSurface, false, false, this);
		}
		
		// Frames queued before this setup are discarded so the new decoder starts from fresh data.
		if (mFrmList != null){
			mFrmList.clear();
		}
		this.mMediaDecodeThread = new MediaDecodeThread(this,this.mMediaDecode);
		this.mMediaDecodeThread.start();
		// Starting hardware decoding marks the software path as off, which changes the checks
		// saveImage applies.
		runSoftwareDecode = false;
	}

	/**
	  * 功  能: 设置(抓图，录像)位图
	*/
	private Bitmap setbitmap(Bitmap bitmap) {
		// Scales the bitmap to the video's decoded size. The input comes back unchanged when
		// either size is unknown (zero or less). For example, a 640x360 bitmap with a 1280x720
		// video gets scale factors 2.0 and 2.0.
		if (bitmap == null) return null;
		
		//原始宽低
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();
		
		//目标宽低
		int container_width = getVideoWidth();
		int container_height = getVideoHeight();
		
		if (bitmap_width <= 0 || bitmap_height <= 0 ||
			container_width <= 0 || container_height <= 0)
			return bitmap;
		
		//伸缩比例
		float scale_width = (float)getVideoWidth()/bitmap_width;
		float scale_height = (float)getVideoHeight()/bitmap_height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale_width, scale_height);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
		return bitmap;
	}
	
	private byte[] yData, uData, vData;
	/**
	 * Splits a planar YUV420 buffer into fresh Y, U and V arrays: Y is width*height bytes, and U
	 * and V are a quarter of that each. For 640x480 that gives Y 307200 bytes, U at offset 307200
	 * and V at offset 384000, each 76800 bytes. The input must hold at least width*height*3/2
	 * bytes or arraycopy throws.
	 */
	private void splitYuv(byte[] yuvData, int width, int height) {
		int ysize = width * height;
		int uvSize = ysize / 4;
		yData = new byte[ysize];
		uData = new byte[uvSize];
		vData = new byte[uvSize];
		System.arraycopy(yuvData, 0, yData, 0, ysize);
		System.arraycopy(yuvData, ysize, uData, 0, uvSize);
		System.arraycopy(yuvData, ysize + uvSize, vData, 0, uvSize);
	}

	/**
	 * 将YUV数据编码为H.264并显示
	 * @param yuvData YUV数据
	 * @param width 宽度
	 * @param height 高度
	 */
	protected void TK_YUVTo264(byte[] yuvData, int width, int height) {
		// Null data or a non-positive size is ignored.
		if (yuvData != null && width > 0 && height > 0) {
			// The first valid call only creates the encoder, sets its listener, and binds a
			// display surface on the SurfaceTexture; that call's frame is neither encoded nor
			// shown. Later calls encode each frame and then render the same planes.
			if(mSoftEncode==null) {
				mSoftEncode = new FFmpeg();
				mSoftEncode.setListener(mEncodeListener);
				mSoftEncode.startEncoder(0, width, height, 10,
						width * height * 3, 2);
				mSoftEncode.initDecoder(0);
				Surface surface = new Surface(getSurfaceTexture());
				mSoftEncode.setDisplaySurface(surface);
			}else{
				splitYuv(yuvData, width, height);
				mSoftEncode.encodeFrame(yData, uData, vData);
				if (yData != null && uData != null && vData != null && mSoftEncode !=null) {
					mSoftEncode.renderFrame(yData, uData, vData, width, height, false);
				}
			}
		}
	}

	/**
	 * 绑定Camera
	 * @param camera Camera对象实例
	 * @param avChannel 通道
     */
	public void TK_attachCamera(Camera camera, int avChannel) {
		// The camera and channel are stored before the listeners are registered, because
		// registerHardSnapshot uses mAVChannel.
		mAVChannel = avChannel;
		mCamera = camera;
		mCamera.TK_registerIOTCListener(mSimpleIRegisterIOTCListener);
		mCamera.registerHardSnapshot(mIHardSnapshot, mAVChannel);

		isAttachCamera = true;
		LogUtils.I(TAG, "2 - isViewAvailable = " + isViewAvailable + ", isAttachCamera = " + isAttachCamera + ", mCamera = " + mCamera);
		// The camera gets this view only if the texture is already available; otherwise
		// isAttachCamera records that an attach has happened.
		if (isViewAvailable && isAttachCamera){
			mCamera.setTextureView(this, avChannel);
			LogUtils.I(TAG, "2 - 设置TextureView");
		}
		if(mViewMontorListener!=null){
			//设置TouchListener中相关接口传递值
			mViewMontorListener.setCamera(mCamera, mAVChannel);
		}
	}

	/**
	 * 绑定Camera，需要Camera中已设置YUV数据回调
	 * @param camera Camera对象实例
	 * @param avChannel 通道
     */
	public void TK_attachCameraWithYUV(Camera camera, int avChannel) {
		if(camera!=null){
			// Attaching only proceeds when the camera already has at least one YUV listener, and
			// the last one in its list is kept in onDecoderYuvListener.
			for (int i = 0; i < camera.getOnDecoderYuvListeners().size(); i++){
				onDecoderYuvListener = camera.getOnDecoderYuvListeners().get(i);
				LogUtils.I(TAG, "---[TK_attachCameraWithYUV]-onDecoderYuvListener---" + onDecoderYuvListener);
			}

			if (onDecoderYuvListener != null){
				// Unlike TK_attachCamera, this path sets isHWDecodeReady and hands the view to the
				// camera straight away. It registers no hard snapshot and does not pass the camera
				// to the touch listener.
				isHWDecodeReady = true;
				mAVChannel = avChannel;
				mCamera = camera;
				mCamera.TK_registerIOTCListener(mSimpleIRegisterIOTCListener);
				
				camera.setTextureView(this, avChannel);
				LogUtils.I(TAG, "3 - 设置TextureView");
			}else{
				LogUtils.E(TAG, "3 - 设置TextureView失败, onDecoderYuvListener null");
			}
		}else {
			LogUtils.E(TAG, "3 - 设置TextureView失败, camera null");
		}
	}
	
	public void TK_deattachCamera() {
		if(mCamera!=null) {
			mCamera.TK_unregisterIOTCListener(mSimpleIRegisterIOTCListener);
			mCamera.unregisterHardSnapshot(mAVChannel);
		}
		// The channel is reset to -1 before teardown, so later calls that check mAVChannel treat
		// the view as detached.
		mAVChannel = -1;
		mediaDecodeUnInit();
	}

	/**
	 * 显示YUV420P数据
	 * @param yuvData YUV数据
	 * @param width 宽度
	 * @param height 高度
     */
	public void TK_displayYUV420pData(byte[] yuvData, int width, int height) {
		if (yuvData != null && width > 0 && height > 0) {
			LogUtils.I(TAG, "---渲染YUV数据---");
			// As with TK_YUVTo264, the first valid call only creates the decoder and binds the
			// surface, and frames are drawn from the second call on.
			if(mFFmpeg == null){
				mFFmpeg = new FFmpeg();
				mFFmpeg.initDecoder(0);
				Surface surface = new Surface(getSurfaceTexture());
				mFFmpeg.setDisplaySurface(surface);
			}else{
				if (yuvData != null && width > 0 && height > 0) {
					splitYuv(yuvData, width, height);
					if (yData != null && uData != null && vData != null && mFFmpeg != null) {
						mFFmpeg.renderFrame(yData, uData, vData, width, height,
								false);
					}
				}

			}
		}
	}

	/**
	 * 设置Monitor Listener
	 * @param listener  Listener实例
	 */
	public void TK_setMonitorListener(InterfaceCtrl.SimpleMonitorListener listener) { this.mSimpleMonitorListener = listener; }

	/**
	 * Locks on the view, like removeHeadList and the decoder setup and teardown, so a clear during
	 * setup or teardown cannot interleave with adding or removing a frame.
	 */
	protected synchronized void addLast(AVFrame a) { mFrmList.addLast(a); }
	protected boolean getPTZ() { return mbEnablePTZ; }
	protected InterfaceCtrl.SimpleMonitorListener getSimpleMonitorListener() { return this.mSimpleMonitorListener; }
	/**
	 * 获取视频原始高度
	 * @return 视频原始高度
     */
	public int getVideoHeight() { return mVideoHeight; }
	/**
	 * 获取视频原始宽度
	 * @return 视频原始宽度
     */
	public int getVideoWidth() { return mVideoWidth; }
	protected int getmAVChannel() { return mAVChannel; }
	protected Camera getmCamera() { return mCamera; }
	protected InterfaceCtrl.OnDecodeListener getmDecodeListener() { return this.mDecodeListener; }
	protected LinkedList<AVFrame> getmFrmList() { return this.mFrmList; }
	protected String getmMimeType() { return this.mMimeType; }
	/**
	 * 是否开启软解
	 * @return true 开启软解
     */
	public boolean isRunSoftwareDecode() { return this.runSoftwareDecode; }
	/**
	 * 视频画面是否已经启动显示
	 * @return true 启动显示
     */
	public boolean isStartDecode() { return isStartDecode; }
	/**
	 * Surface是否已经被释放
	 * @return true 被释放
     */
	public boolean isSurfaceDestroyed() { return isSurfaceDestroyed; }

	/**
	 * 硬解码反初始化
	 */
	synchronized protected void mediaDecodeUnInit() {
		if (mMediaDecodeThread != null) {
			// The thread is asked to stop and then given at most 500 ms to finish. If it is still
			// running after that, teardown continues anyway and the reference is dropped.
			mMediaDecodeThread.stopThread();	//停止解码线程
			try {
				mMediaDecodeThread.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.mMediaDecodeThread = null;
		}
		this.monitorIsReady = false;
		// The decoder is released only after the thread has been told to stop, and the frame
		// buffer is then emptied so no stale frames reach a later decoder.
		this.mMediaDecode.unInit();
		isHWDecodeReady = true;
		this.mFrmList.clear();
	}

	/**
	 * 硬解不可用，硬解码器复位失败
	 */
	protected void mediaDecodeUnavailable(){
		if (mCamera == null && mAVChannel == -1) return;
		
		// Recovery runs in this order: stop the camera's show for this channel, tear down the
		// decoder and thread, then post StartShowTask on mHandler one second later.
		mCamera.TK_stopShow(mAVChannel);
		this.mediaDecodeUnInit();

		this.monitorIsReady = false;

		mHandler.postDelayed(new StartShowTask(this), 1000);
	}

	synchronized protected AVFrame removeHeadList() {
		// An empty list yields null instead of the exception removeFirst would throw, so callers
		// must check for null.
		if (mFrmList.size() == 0) {
			return null;
		}
		return mFrmList.removeFirst();
	}

	/**
	 * 保存抓拍图片
	 * @param path 存放路径
	 * @param targetSize 存放最大值
	 * @param resolutionWidth 目标宽度
	 * @param resolutionHeight 目标高度
	 * @return true 保存成功
     */
	protected boolean saveImage(final String path, long targetSize, int resolutionWidth, int resolutionHeight){
		long time = System.currentTimeMillis();

		// In software mode only the requested resolution and isStartDecode are checked; in
		// hardware mode the decoded video size must also be known.
		if (isRunSoftwareDecode()) {//软解
			if (resolutionWidth <= 0 || resolutionHeight <= 0 || !isStartDecode){
				LogUtils.E(TAG, "saveImage error resolutionWidth or resolutionHeight <= 0, isStartDecode = " + isStartDecode);
				return false;
			}
		}else{//硬解
			if (getVideoWidth() <= 0 || getVideoHeight() <= 0 || resolutionWidth <= 0 || resolutionHeight <= 0 || !isStartDecode){
				LogUtils.E(TAG, "saveImage error resolutionWidth or resolutionHeight <= 0, run hard decode, isStartDecode = " + isStartDecode);
				return false;
			}
		}

		//原始大小bitmap
		final Bitmap srcBitmap = this.getBitmap(Bitmap.createBitmap(resolutionWidth, resolutionHeight, Bitmap.Config.RGB_565));
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		// The matrix scales the captured bitmap to exactly resolutionWidth by resolutionHeight.
		if (width > 0 && height > 0){
			Matrix matrix = new Matrix();
			float scaleWeight = (float) (resolutionWidth)/width;
			float scaleHeight = (float)(resolutionHeight)/height;
			matrix.postScale(scaleWeight, scaleHeight);
			final Bitmap realSizeBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
			
			File f = new File(path);
			// An existing file at the path is deleted first, so the JPEG always replaces it.
			if(f.exists()){
				f.delete();
			}
			try {
				FileOutputStream fos = new FileOutputStream(f);
				// A targetSize of zero or less falls back to 1200000 bytes.
				if(targetSize <= 0)
					targetSize = 1200000;
				
				//图片质量
				float quality = 100.0f;
				//图片原始大小
				int realSize = realSizeBitmap.getByteCount();
				float rate = (float)quality/100;
				
				// Quality starts at 100 and drops in steps of 5, stopping at 10, until the
				// uncompressed byte count times quality/100 is at most targetSize. For example,
				// with a byte count of 1,843,200 and the default target, 70 gives 1,290,240, which
				// is too large, so it stops at 65 with 1,198,080.
				while( realSize * rate > targetSize && quality != 10.0f)
				{
					quality -= 5.0f;
					rate = (float)quality/100;
				}
				
				realSizeBitmap.compress(Bitmap.CompressFormat.JPEG, (int)quality, fos);
				
				fos.flush();
				fos.close();
				LogUtils.I(TAG,"saveImage: path = "+ path +" spent = "+ (System.currentTimeMillis()-time) +" quality = "+quality);

				//保存本地相册
				addImage2Gallery(path);
				return true;
			} catch (IOException e) {
				LogUtils.E(TAG,e.toString());
				return false;
			}finally {
				// Both bitmaps are recycled on every exit from the try block, whether it succeeds
				// or fails.
				if (realSizeBitmap != null && !realSizeBitmap.isRecycled()) {
					realSizeBitmap.recycle();
				}
				if (srcBitmap != null && !srcBitmap.isRecycled()) {
					srcBitmap.recycle();
				}
			}
		}else {
			LogUtils.E(TAG, "saveImage error width or height <= 0");
			return false;
		}
	}

	/**
	 * 复位屏幕拖动状态
	 */
	public void scaleReset(){
		if (mViewMontorListener != null)
			mViewMontorListener.scaleReset();
	}
	/**
	 * 设置云台操作
	 * @param bEnable true 可以操作云台，默认为true
     */
	public void setPTZ(boolean bEnable) {
		this.mbEnablePTZ = bEnable;}
	/**
	 * 从外部设置开始显示画面
	 */
	public void setStartDecode(boolean isStartDecode) { this.isStartDecode = isStartDecode; }
	/**
	 * 设置Surface是否被释放
	 * @param isSurfaceDestroyed true 或者false
     */
	protected void setSurfaceDestroyed(boolean isSurfaceDestroyed) {
		this.isSurfaceDestroyed = isSurfaceDestroyed;
	}



	@SuppressLint("PrivateApi")
	@Override
	public void setTransform(Matrix transform) {
		// After the normal update, TextureView's hidden applyTransformMatrix is called by
		// reflection so the new matrix is applied at once. If that lookup or call fails, the
		// exception is only printed and the call to super still stands.
		super.setTransform(transform);
		try {
			Method applyTransformMatrix = TextureView.class.getDeclaredMethod(
					"applyTransformMatrix");
			applyTransformMatrix.setAccessible(true);
			applyTransformMatrix.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void setVideoHeight(int height) { mVideoHeight = height; }
	protected void setVideoWidth(int width) { mVideoWidth = width; }
	protected void setmDecodeListener(InterfaceCtrl.OnDecodeListener onDecodeListener) {
		this.mDecodeListener = onDecodeListener;
	}


	/**
	 * Registered with the camera on attach and unregistered on detach, so session changes only
	 * reach views that are attached.
	 */
	private InterfaceCtrl.SimpleIRegisterIOTCListener mSimpleIRegisterIOTCListener = new IOTCFrameListener(this){
		@Override
		public void receiveSessionState(Camera camera, int resultCode) {
			switch (resultCode){
				// A session closed by the remote side, by timeout, or because the remote was not
				// listening clears monitorIsReady. The show is stopped for this view's channel
				// only when that channel is among the camera's channels.
				case AVIOCTRLDEFs.IOTC_SESSION_CLOSE_BY_REMOTE:
				case AVIOCTRLDEFs.IOTC_SESSION_CLOSE_TIMEOUT:
				case AVIOCTRLDEFs.IOTC_SESSION_CLOSE_REMOTE_NOT_LISTEN:
					monitorIsReady = false;
					if (camera != null){
						for (int i = 0; i < camera.getmAVChannels().size(); i++) {
							if (camera.getmAVChannels().get(i).getChannel() == mAVChannel) {
								camera.TK_stopShow(mAVChannel);
							}
						}
					}
					break;
				// Cancelled connects, repeated IOCTRL sends and all other codes are ignored here.
				case AVIOCTRLDEFs.IOTC_CONNECT_CANCEL:
					break;
				case AVIOCTRLDEFs.AV_ER_SENDIOCTRL_ALREADY_CALLED:
					break;
				default:
					break;
			}
		}
	};
}
