package com.tutk.kalay.view;

/**
 * Pans the view's visible region by the detector's focus movement.
 */
class ImageViewPanListener extends MoveGestureDetector.SimpleMoveGestureListener {

	final LargeImageView view;

	ImageViewPanListener(LargeImageView aView) {

		this.view = aView;
	}

		@Override
		public boolean onMove(MoveGestureDetector detector) {
			int dx = (int) detector.getFocusDeltaX();
			int dy = (int) detector.getFocusDeltaY();

			int w = view.imageWidth;
			int h = view.imageHeight;

			// Only pan along an axis where the image is larger than the view,
			// and keep the visible region within the image borders.

			if (w > this.view.getWidth()) {
				// The offset is negated so the image follows the finger. Dragging right by 30 px
				// moves the region 30 px left in the image.
				this.view.visibleRect.offset(-dx, 0);
				this.view.clampHorizontal();
				this.view.invalidate();
			}
			if (h > this.view.getHeight()) {
				this.view.visibleRect.offset(0, -dy);
				this.view.clampVertical();
				this.view.invalidate();
			}
			// Returning true makes the detector take this event as the base for the next delta.
			return true;
		}

	}
