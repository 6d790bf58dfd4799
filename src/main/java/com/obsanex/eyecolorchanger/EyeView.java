/*
 * Lets the user mark both eyes on the shared photo in MainActivity.bitmap and paints a lens
 * picture into them on a zoomable view. Every edit is drawn onto the mutable copy pathBitmap
 * through canvasPath, and onDraw only shows that copy through the zoom matrix. setTool drives the
 * steps in order: outline the left eye (1), fit its circle (2), outline the right eye (3), fit its
 * circle (4), then compose (any other value). Each step reads the points, midpoints and radii that
 * the step before left in the shared fields. The touch handlers turn screen touches into view
 * coordinates using the corners that onDraw last mapped.
 */
package com.obsanex.eyecolorchanger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obsanex.eyecolorchanger.adapters.ImageHorizontalBackGroundAdapter;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

@SuppressLint({
	 "ClickableViewAccessibility", "DrawAllocation" })
public class EyeView extends ImageViewTouch {
	public EyeView(Context context, AttributeSet attrs) {

		super(context, attrs);

		// drawPaint fills outlines and eye circles; its alpha is set to 50 below, giving a
		// translucent preview, and resetPath switches it between 50 and 255.
		drawPaint.setStrokeWidth(5);
		drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		drawPaint.setColor(Color.BLUE);

		circlepaint = new Paint();
		circlepaint.setColor(Color.WHITE);

		LensPaint = new Paint();
		LensPaint.setAlpha(255);

		MaskPaint = new Paint();
		// DST_IN keeps destination pixels only where the mask drawn with this paint is opaque,
		// which clips the lens pictures to the eye outlines.
		MaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		drawPaint.setAlpha(50);
		// Must run before resetRect, because resetRect draws through canvasPath, rect1 and
		// rect_bitmap, which setupDrawing creates. MainActivity.bitmap must already be loaded when
		// this view is built.
		setupDrawing();
		resetRect();

	}

	// Drops the boxes, bitmaps and paths so they can be garbage-collected once the view is
	// finished with.
	public void clean() {
		rect1 = null;
		rect2 = null;
		pathBitmap = null;
		EyeMask = null;
		EyeBitmap = null;
		drawPath = null;
		dpath = null;

	}

	private double dist(PointF pt1, PointF pt2) {

		return Math.sqrt(Math.pow((pt1.x - pt2.x), 2)
				+ Math.pow((pt1.y - pt2.y), 2));
	}

	PointF mPoint = null;
	// Each ACTION_DOWN in onTouchEYE places a new box only while this is 0 or 1. Its starting
	// value of 2 skips that, so the two default boxes from setupDrawing are used.
	int EyeCount = 2;
	RectF rect1;
	RectF rect2;
	protected Bitmap pathBitmap;
	protected Bitmap EyeBitmap;
	protected Bitmap EyeMask;
	protected Bitmap rect_bitmap;
	PointF[] points1;
	PointF[] points2;
	float radiusLeft, radiusRight;
	float currentRadius;
	// View corners (0,0) and (width,height) after mapping through the image matrix, stored as
	// left, top, right, bottom. onDraw refreshes them so every touch handler uses the current zoom
	// and pan.
	private float[] m_transformedPoints = new float[4];
	// Points to points1 or points2, whichever outline the user is editing now.
	PointF[] pointselect;
	private Path drawPath, dpath;
	private Paint drawPaint = new Paint(), circlepaint, LensPaint, MaskPaint;
	Canvas canvasPath;
	Canvas canvasMask;
	// On-curve midpoints of the outline's upper and lower curves, written by resetPath. They serve
	// as drag handles and give each eye's centre and radius.
	float[] aCoordinates = { 0f, 0f };
	float[] aCoordinates1 = { 0f, 0f };
	PathMeasure p;
	private PointF pTouch, p1, p2, p3, p4, p5, p6, p7, p8;

	private RectF grabbedRect;
	PointF LeftEye, RightEye, SelectedEye;

	// Does not call the superclass draw; only pathBitmap is shown, placed by the current zoom
	// matrix.
	protected void onDraw(Canvas canvas) {

		m_transformedPoints[0] = 0;
		m_transformedPoints[1] = 0;
		m_transformedPoints[2] = getWidth();
		m_transformedPoints[3] = getHeight();
		getImageViewMatrix().mapPoints(m_transformedPoints);

		if (pathBitmap != null) {
			canvas.drawBitmap(pathBitmap, getImageViewMatrix(), null);
		}
	}

	public boolean onTouchEYE(MotionEvent event) {
		// Maps a screen x into view space. For example, at 2x zoom with no pan the mapped right
		// corner is 2*width, so a touch at x = width maps to width/2.
		float eventX = (event.getX() - m_transformedPoints[0])
				/ (m_transformedPoints[2] - m_transformedPoints[0])
				* getWidth();
		float eventY = (event.getY() - m_transformedPoints[1])
				/ (m_transformedPoints[3] - m_transformedPoints[1])
				* getHeight();
		boolean retVal = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			retVal = true;
			if (EyeCount == 1) {
				// The check for 1 comes before the check for 0, so one touch that starts at 0
				// creates only rect1. The new box is 40x40, centred on the finger.
				rect2 = new RectF(eventX - 20, eventY - 20, eventX + 20,
						eventY + 20);
				EyeCount++;
			}
			if (EyeCount == 0) {
				rect1 = new RectF(eventX - 20, eventY - 20, eventX + 20,
						eventY + 20);
				EyeCount++;
			}
			// rect1 is tested first, so it wins when the 50x50 touch handle overlaps both boxes.
			if ((rect1 != null) && (grabbedRect == null)) {
				RectF mCurrentHandle = new RectF(eventX - 25, eventY - 25,
						eventX + 25, eventY + 25);
				boolean interrect = RectF.intersects(rect1, mCurrentHandle);
				if (interrect) {
					grabbedRect = rect1;
				} else
					grabbedRect = null;

			}

			if ((rect2 != null) && (grabbedRect == null)) {
				RectF mCurrentHandle = new RectF(eventX - 25, eventY - 25,
						eventX + 25, eventY + 25);
				boolean interrect = RectF.intersects(rect2, mCurrentHandle);
				if (interrect) {
					grabbedRect = rect2;
				} else
					grabbedRect = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			retVal = true;

			// Re-centres the grabbed box on the finger at 50x50, whatever size it had before.
			if (grabbedRect != null)
				grabbedRect.set(eventX - 25, eventY - 25, eventX + 25, eventY
						+ 25);

			break;
		case MotionEvent.ACTION_UP:
			grabbedRect = null;
			retVal = true;
			break;
		default:
			return retVal;
		}
		resetRect();
		invalidate();
		return retVal;
	}

	// ===========EYE LENS CHANGE TOUCH
	public boolean onTouchEYELense(MotionEvent event) {
		boolean retVal = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			retVal = true;
			// Remembers where the drag started, so each move shifts the circle by the finger's
			// delta and does not jump it to the finger.
			pTouch = new PointF(
					(event.getX() - m_transformedPoints[0])
							/ (m_transformedPoints[2] - m_transformedPoints[0])
							* getWidth(),
					(event.getY() - m_transformedPoints[1])
							/ (m_transformedPoints[3] - m_transformedPoints[1])
							* getHeight());
			resetCircle();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			retVal = true;

			float eventX = (event.getX() - m_transformedPoints[0])
					/ (m_transformedPoints[2] - m_transformedPoints[0])
					* getWidth();
			float eventY = (event.getY() - m_transformedPoints[1])
					/ (m_transformedPoints[3] - m_transformedPoints[1])
					* getHeight();

			float dx = eventX - pTouch.x;
			float dy = eventY - pTouch.y;

			// SelectedEye must already be set by setTool(2) or setTool(4).
			SelectedEye.x += dx;
			SelectedEye.y += dy;
			pTouch.set(eventX, eventY);
			resetCircle();
			invalidate();

			break;
		case MotionEvent.ACTION_UP:
			retVal = true;
			resetCircle();
			invalidate();
			break;

		}

		return retVal;
	}

	// ==========PAINT TOUCH=============
	public boolean onTouchPaint(MotionEvent event) {
		float eventX = (event.getX() - m_transformedPoints[0])
				/ (m_transformedPoints[2] - m_transformedPoints[0])
				* getWidth();
		float eventY = (event.getY() - m_transformedPoints[1])
				/ (m_transformedPoints[3] - m_transformedPoints[1])
				* getHeight();
		boolean retVal = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			retVal = true;
			// Needs pointselect set by setTool(1) or setTool(3), because the nearest-handle search
			// walks that array.
			pTouch.set(eventX, eventY);
			mPoint = getMinimumClosestPair(pTouch, pointselect);
			break;
		case MotionEvent.ACTION_MOVE:
			retVal = true;
			float dx = eventX - pTouch.x;
			float dy = eventY - pTouch.y;

			mPoint.x += dx;
			mPoint.y += dy;
			pTouch.set(eventX, eventY);
			break;
		case MotionEvent.ACTION_UP:
			mPoint = null;
			retVal = true;
			break;
		default:
			return retVal;
		}

		if (pointselect != null)
			resetPath(0);
		invalidate();
		return retVal;
	}

	// Indices 1 and 3 are matched by the curve midpoints, but the control
	// point itself is returned so it can be dragged.
	PointF getMinimumClosestPair(PointF pt1, PointF[] pointarray) {
		// A large starting distance lets the first point always win. The strict comparison keeps
		// the earliest point on ties.
		double mindist = 9999999;
		PointF mClosestPoint = null;
		for (int i = 0; i < pointarray.length; i++) {
			PointF mpint = pointarray[i];
			if (i == 1) {
				mpint = new PointF(aCoordinates[0], aCoordinates[1]);
			}
			if (i == 3) {
				mpint = new PointF(aCoordinates1[0], aCoordinates1[1]);
			}

			if (dist(pt1, mpint) < mindist) {
				mindist = dist(pt1, mpint);
				if ((i == 1) || (i == 3))
					mClosestPoint = pointarray[i];
				else
					mClosestPoint = mpint;

			}
		}
		return mClosestPoint;
	}

	private void resetRect() {
		// Repaints the clean photo first, so a box drawn at its old place is erased before both
		// boxes are drawn again.
		canvasPath.drawBitmap(MainActivity.bitmap, 0, 0, null);
		// Only the top-left 50x50 pixels of the select_eye picture are stretched into each box.
		Rect mSourcerect = new Rect(0, 0, 50, 50);
		canvasPath.drawBitmap(rect_bitmap, mSourcerect, rect1, null);
		if (rect2 != null) {
			canvasPath.drawBitmap(rect_bitmap, mSourcerect, rect2, null);
		}

	}

	private void resetCircle() {

		canvasPath.drawBitmap(MainActivity.bitmap, 0, 0, null);
		canvasPath.drawCircle(SelectedEye.x, SelectedEye.y, currentRadius,
				drawPaint);

	}

	// which 1 draws the outline opaque with no handles, for building the mask. Any other value
	// draws the translucent editing preview with four handles.
	private void resetPath(int which) {
		if (which == 1)
			drawPaint.setAlpha(255);
		else
			drawPaint.setAlpha(50);

		drawPath.reset();
		dpath.reset();
		drawPath.moveTo(pointselect[0].x, pointselect[0].y);
		// The upper curve runs from point 0 to point 2, with point 0 repeated as its first
		// control, so only point 1 bends it.
		drawPath.cubicTo(pointselect[0].x, pointselect[0].y, pointselect[1].x,
				pointselect[1].y, pointselect[2].x, pointselect[2].y);
		p = new PathMeasure(drawPath, false);
		// Measures the arc-length midpoint of the upper curve alone, before drawPath gains the
		// lower curve.
		p.getPosTan(p.getLength() * .5f, aCoordinates, null);
		// dpath holds only the lower curve, from point 2 back to point 0 through point 3, so that
		// its own midpoint can be measured.
		dpath.moveTo(pointselect[2].x, pointselect[2].y);
		dpath.cubicTo(pointselect[2].x, pointselect[2].y, pointselect[3].x,
				pointselect[3].y, pointselect[0].x, pointselect[0].y);
		drawPath.cubicTo(pointselect[2].x, pointselect[2].y, pointselect[3].x,
				pointselect[3].y, pointselect[0].x, pointselect[0].y);
		p = new PathMeasure(dpath, false);
		p.getPosTan(p.getLength() * .5f, aCoordinates1, null);
		drawPath.close();
		canvasPath.drawBitmap(MainActivity.bitmap, 0, 0, null);

		canvasPath.drawPath(drawPath, drawPaint);
		if (which == 1)
			return;
		canvasPath.drawCircle(pointselect[0].x, pointselect[0].y, 5,
				circlepaint);
		canvasPath.drawCircle(aCoordinates[0], aCoordinates[1], 5, circlepaint);
		canvasPath.drawCircle(pointselect[2].x, pointselect[2].y, 5,
				circlepaint);
		canvasPath.drawCircle(aCoordinates1[0], aCoordinates1[1], 5,
				circlepaint);
	}

	private void setupDrawing() {
		pathBitmap = MainActivity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
		EyeMask = Bitmap.createBitmap(MainActivity.bitmap.getWidth(),
				MainActivity.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		EyeBitmap = Bitmap.createBitmap(MainActivity.bitmap.getWidth(),
				MainActivity.bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		rect_bitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.select_eye);

		canvasPath = new Canvas(pathBitmap);

		canvasMask = new Canvas(EyeMask);

		drawPath = new Path();
		dpath = new Path();
		p1 = new PointF();
		p2 = new PointF();
		p3 = new PointF();
		p4 = new PointF();
		p5 = new PointF();
		p6 = new PointF();
		p7 = new PointF();
		p8 = new PointF();
		pTouch = new PointF();

		updateBounds();

		points1 = new PointF[] { p1, p2, p3, p4 };
		points2 = new PointF[] { p5, p6, p7, p8 };
		// Default boxes are 50x50 at half height, one at a quarter and one at three quarters of
		// the width, using integer division. For an 800x600 photo: rect1 (200,300,250,350) and
		// rect2 (600,300,650,350).
		rect1 = new RectF(pathBitmap.getWidth() / 2 / 2, pathBitmap.getHeight()
				/ 2, (pathBitmap.getWidth() / 2 / 2) + 50,
				(pathBitmap.getHeight() / 2) + 50);
		rect2 = new RectF(pathBitmap.getWidth() / 2
				+ (pathBitmap.getWidth() / 2 / 2), pathBitmap.getHeight() / 2,
				(pathBitmap.getWidth() / 2) + (pathBitmap.getWidth() / 2 / 2)
						+ 50, (pathBitmap.getHeight() / 2) + 50);

	}

	private void updateBounds() {

		// Starting outline; setTool(1) replaces it from rect1 while LeftEye is still unset.
		p1.set(200, 400);
		p2.set(300, 300);
		p3.set(400, 400);
		p4.set(300, 500);

	}

	// ======================EYE SELECT=========================
	private int pos;

	// -1 reuses the last chosen lens, which lets setTransparency redraw with a new alpha. This
	// expects setTool's final step to have run first: canvasMask then draws into EyeBitmap,
	// EyeMask holds the outlines, and both eye centres exist.
	public void setEyeSelect(int i) {
		if (i == -1)
			i = pos;
		pos = i;
		Bitmap ImageLense = BitmapFactory.decodeResource(getContext()
				.getResources(), ImageHorizontalBackGroundAdapter.mImageIds[i]);
		// Lens side is 2.5 times the radius, and the drawing offset below is 1.25 times the
		// radius, so the lens is centred on the eye. For radius 20: a 50x50 lens drawn at the
		// centre minus 25.
		Bitmap leftEye = Bitmap.createScaledBitmap(ImageLense,
				(int) (radiusLeft * 2 + (radiusLeft / 2)), (int) (radiusLeft * 2 + (radiusLeft / 2)), true);
		Bitmap rightEye = Bitmap.createScaledBitmap(ImageLense,
				(int) (radiusRight * 2 + (radiusRight / 2)), (int) (radiusRight * 2 + (radiusRight / 2)),
				true);
		canvasMask.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvasMask.drawBitmap(
				leftEye,	
				LeftEye.x - radiusLeft-(radiusLeft / 4),
				LeftEye.y - radiusLeft-(radiusLeft / 4), LensPaint);
		canvasMask.drawBitmap(
				rightEye,
				RightEye.x - radiusRight-(radiusRight / 4),
				RightEye.y - radiusRight-(radiusRight / 4), LensPaint);
		// Clips the lenses to the eye outlines kept in EyeMask.
		canvasMask.drawBitmap(EyeMask, 0, 0, MaskPaint);
		canvasPath.drawBitmap(MainActivity.bitmap, 0, 0, null);
		canvasPath.drawBitmap(EyeBitmap, 0, 0, null);
		invalidate();
	}

	public void setTool(int i) {
		if (i == 1) {
			if (LeftEye == null) {
				// Half the box height. p1 to p4 become the left, top, right and bottom midpoints
				// of rect1's edges.
				float buffer = (rect1.bottom - rect1.top) / 2f;
				p1.x = rect1.left;
				p1.y = rect1.top + buffer;
				p2.x = rect1.left + buffer;
				p2.y = rect1.top;
				p3.x = rect1.right;
				p3.y = rect1.bottom - buffer;
				p4.x = rect1.left + buffer;
				p4.y = rect1.bottom;
			}
			pointselect = points1;
			resetPath(0);
			invalidate();
		} else if (i == 2) {
			// Centre x is the upper curve's midpoint, and centre y is the outline's left corner.
			// Radius is half the vertical gap between the two curve midpoints: midpoints at y 410
			// and 440 give 15.
			LeftEye = new PointF(aCoordinates[0], p1.y);
			SelectedEye = LeftEye;
			radiusLeft = (aCoordinates1[1] - aCoordinates[1]) / 2;
			currentRadius = radiusLeft;

			resetCircle();
			invalidate();

		} else if (i == 3) {
			// Keeps any radius change made with setRadius before switching eyes.
			radiusLeft = currentRadius;
			if (RightEye == null) {

				float buffer = (rect2.bottom - rect2.top) / 2f;

				p5.x = rect2.left;
				p5.y = rect2.top + buffer;
				p6.x = rect2.left + buffer;
				p6.y = rect2.top;
				p7.x = rect2.right;
				p7.y = rect2.bottom - buffer;
				p8.x = rect2.left + buffer;
				p8.y = rect2.bottom;
			}
			pointselect = points2;
			resetPath(0);
			// Pans the image by the horizontal gap between the left corners of the two outlines;
			// the value is negative when the right eye lies further right.
			scrollBy(-((p5.x) - p1.x), 0);
			invalidate();

		} else if (i == 4) {
			RightEye = new PointF(aCoordinates[0], p5.y);
			SelectedEye = RightEye;
			radiusRight = (aCoordinates1[1] - aCoordinates[1]) / 2;
			currentRadius = radiusRight;
			resetCircle();
			invalidate();

		} else {

			// Keeps any setRadius change to the right eye, as step 3 does for the left.
			radiusRight = currentRadius;
			// Step one fills EyeMask with both outlines at full alpha.
			canvasMask.setBitmap(EyeMask);
			canvasMask.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			pointselect = points1;
			resetPath(1);
			canvasMask.drawPath(drawPath, drawPaint);

			pointselect = points2;
			resetPath(1);
			canvasMask.drawPath(drawPath, drawPaint);

			// Step two paints both lenses into EyeBitmap at full opacity, clips them with EyeMask,
			// and lays the result over the clean photo. canvasMask is left pointing at EyeBitmap,
			// which setEyeSelect relies on.
			canvasMask.setBitmap(EyeBitmap);
			canvasMask.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Bitmap ImageLense = BitmapFactory.decodeResource(getResources(),
					R.drawable.eye1);
			Bitmap leftEye = Bitmap.createScaledBitmap(ImageLense,
					(int) (radiusLeft * 2 + (radiusLeft / 2)), (int) (radiusLeft * 2 +(radiusLeft / 2)), true);
			Bitmap rightEye = Bitmap.createScaledBitmap(ImageLense,
					(int) (radiusRight * 2 + (radiusRight / 2)), (int) (radiusRight * 2 + (radiusRight / 2)),
					true);
			canvasMask.drawBitmap(
					leftEye,
					LeftEye.x - radiusLeft-(radiusLeft / 4),
					LeftEye.y - radiusLeft-(radiusLeft / 4), null);
			canvasMask.drawBitmap(
					rightEye,
					RightEye.x - radiusRight-(radiusRight / 4),
					RightEye.y - radiusRight-(radiusRight / 4), null);
			canvasMask.drawBitmap(EyeMask, 0, 0, MaskPaint);
			canvasPath.drawBitmap(MainActivity.bitmap, 0, 0, null);
			canvasPath.drawBitmap(EyeBitmap, 0, 0, null);
			invalidate();
		}

	}

	// ====================SET TRANSPARENCY=======================
	public void setTransparency(int i) {
		// Changes only the lens paint's alpha, 0 to 255, then redraws with the last chosen lens.
		LensPaint.setAlpha(i);
		setEyeSelect(-1);
	}

	public void setRadius(int i) {
		// Changes the radius of the circle being fitted; setTool(3) and the final step copy it
		// into radiusLeft and radiusRight.
		currentRadius = i;
		resetCircle();
		invalidate();
	}

}
