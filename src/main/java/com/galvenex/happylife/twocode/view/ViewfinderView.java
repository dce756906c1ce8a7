/*
 * Draws the scanner overlay on the camera preview: a dimmed mask around the framing rectangle from
 * CameraManager, corner brackets, a sliding gradient scan line, a hint text and candidate result
 * points, or a result bitmap in their place once one is set. While no bitmap is set, onDraw
 * schedules its own next redraw over the frame region 100 ms later, so each redraw advances the
 * animation one step. onTouch runs a small pinch state machine that stores finger spacings in
 * shared fields. onDraw turns those spacings into a zoom-circle radius, maps the radius to a
 * labeled step and sends the matching zoom level to CameraManager on every animated frame.
 */
package com.galvenex.happylife.twocode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.galvenex.happylife.R;
import com.galvenex.happylife.twocode.camera.CameraManager;
import com.galvenex.happylife.utils.DisplayUtil;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 *
 */
public final class ViewfinderView extends View implements View.OnTouchListener{
  /**
   * Opacity steps for the scan line; scannerAlpha walks through all eight in order and wraps, so
   * the line pulses every eight frames.
   */
  private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
  private static final long ANIMATION_DELAY = 100L;
  private  static final int OPAQUE = 0xFF;
    private static final int TEXT_PADDING_TOP = 30;
    /**
     * Pixels the scan line moves per frame, and also its inset from the frame's top and bottom.
     */
    private static final int SPEEN_DISTANCE = 15;
    private static final int STROKE_WIDTH = 2;
    private static final int TEXT_SIZE = 16;

    private static final int MIDDLE_LINE_WIDTH = 4;
    private static final int MIDDLE_LINE_PADDING = 5;
    /**
     * Set on the first draw that has a framing rect, so the scan line's start position is taken
     * from the frame only once.
     */
    boolean isFirst;
    private int slideTop;
    private int slideBottom;
    private static float density;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float scale = 0;

    /**
     * One of NONE, DRAG or ZOOM; only ZOOM makes onDraw show the zoom circles and track pinch
     * distance.
     */
    private int mode = 0;

    private PointF prev = new PointF();

    private PointF mid = new PointF();

    /**
     * Finger spacing already applied to radiusMove; onDraw moves it up to movedist after each
     * frame, so the next frame adds only new movement.
     */
    private float dist = 0;
    /**
     * Latest two-finger spacing reported by ACTION_MOVE while zooming; zero when no pinch is
     * active.
     */
    private float movedist = 0;

    /**
     * Radius bounds taken from the frame's center X, with radiusMove kept between them; they are
     * recomputed on every zoom frame.
     */
    private float radiusMin = 0;
    private float radiusMove = 0;

    private float radiusMax = 0;

    /**
     * Zoom level sent to CameraManager each frame; it keeps its last value after a pinch ends, so
     * the zoom persists.
     */
    private int zoomValue = 0;

  private final Paint paint;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultColor;
  private final int frameColor;
  private final int laserColor;
  private final int resultPointColor;
  private int scannerAlpha;
  /**
   * New candidate points collected since the last draw; onDraw swaps this set into
   * lastPossibleResultPoints and starts a fresh one.
   */
  private Collection<ResultPoint> possibleResultPoints;
  private Collection<ResultPoint> lastPossibleResultPoints;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);


        // Static, so every instance shares the density of the most recently built view; it scales
        // text size and padding.
        density = context.getResources().getDisplayMetrics().density;
    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    frameColor = resources.getColor(R.color.viewfinder_frame);
    laserColor = resources.getColor(R.color.viewfinder_frame);
    resultPointColor = resources.getColor(R.color.possible_result_points);
    scannerAlpha = 0;
    possibleResultPoints = new HashSet<ResultPoint>(5);
    // The view handles its own touches and consumes every event, since onTouch always returns
    // true.
    this.setOnTouchListener(this);
      scale = context.getResources().getDisplayMetrics().density;
  }

  @Override
  public void onDraw(Canvas canvas) {
      // The framing rect decides every drawn position; while it is null nothing is drawn and no
      // further redraw is scheduled here.
      Rect frame = CameraManager.get().getFramingRect();
      int maxZoom = CameraManager.get().getMaxZoom();
      if (frame == null ) {
          return;
      }
      // Clears the gradient shader and stroke left from the previous frame, because the Paint is
      // shared across draws.
      paint.setShader(null);
      paint.setStrokeWidth(0);
        if(!isFirst){
            isFirst = true;
            slideTop = frame.top+SPEEN_DISTANCE;
            slideBottom = frame.bottom-SPEEN_DISTANCE;
        }

      int width = canvas.getWidth();
      int height = canvas.getHeight();

      // Draw the exterior (i.e. outside the framing rect) darkened
      paint.setColor(resultBitmap != null ? resultColor : maskColor);

      // Draw shading around the finder
      canvas.drawRect(0, 0, width, frame.top, paint);
      // The +1 on the bottom and right edges starts the mask one pixel past the frame edge, so the
      // edge row and column stay unmasked.
      canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
      canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
      canvas.drawRect(0, frame.bottom + 1, width, height, paint);




      // With a result bitmap present, the animation, hint, points and zoom update are all skipped
      // and no new redraw is scheduled.
      if (resultBitmap != null) {
          // Draw the opaque result bitmap over the scanning rectangle
          paint.setAlpha(OPAQUE);
          canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
      } else {
          //左上角上侧
          int linewidht = 15;
          // Each corner bracket is two rects: 15 px thick and 50 px long along both edges.
          int linelength = 50;
          paint.setColor(frameColor);
          canvas.drawRect(frame.left, frame.top, frame.left
                  + linewidht, frame.top + linelength, paint);
          canvas.drawRect(frame.left, frame.top, frame.left
                  + linelength, frame.top + linewidht, paint);
          //右上角右侧
          canvas.drawRect(frame.right - linewidht, frame.top, frame.right,
                  frame.top + linelength, paint);
          canvas.drawRect(frame.right - linelength, frame.top,
                  frame.right, frame.top + linewidht, paint);
          //左下角下侧
          canvas.drawRect(frame.left, frame.bottom - linelength,
                  frame.left + linewidht, frame.bottom, paint);
          canvas.drawRect(frame.left, frame.bottom - linewidht,
                  frame.left + linelength, frame.bottom, paint);
          //右下角底侧
          canvas.drawRect(frame.right - linewidht,
                  frame.bottom - linelength, frame.right, frame.bottom,
                  paint);
          canvas.drawRect(frame.right - linelength,
                  frame.bottom - linewidht, frame.right, frame.bottom,
                  paint);

          // Thin white lines join the brackets along each edge, starting and ending 50 px in from
          // the corners.
          paint.setColor(Color.WHITE);
          paint.setAlpha(OPAQUE);
          paint.setStrokeWidth(DisplayUtil.dip2px(1, scale));
          canvas.drawLine(frame.left + linelength, frame.top, frame.right - linelength, frame.top, paint);
          canvas.drawLine(frame.left + linelength, frame.bottom, frame.right - linelength, frame.bottom, paint);
          canvas.drawLine(frame.left, frame.top + linelength, frame.left, frame.bottom - linelength, paint);
          canvas.drawLine(frame.right, frame.top + linelength, frame.right, frame.bottom - linelength, paint);

          // Example: with frame.top 100 and frame.bottom 400, the line starts at 115 and moves to
          // 130, 145 and so on; once it reaches 385 it wraps back to 115.
          slideTop += SPEEN_DISTANCE;

            if(slideTop>=frame.bottom-SPEEN_DISTANCE){
                slideTop = frame.top+SPEEN_DISTANCE;
            }
          paint.setColor(laserColor);

          // The alpha is set before the shader is attached, so the pulse dims the whole gradient
          // band.
          paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
          scannerAlpha = (scannerAlpha+1) % SCANNER_ALPHA.length;

          // The gradient runs from one side of the band to the other, transparent at both ends and
          // green in the middle, inset 5 px from the frame sides and 8 px tall around slideTop.
          Shader mShader = new LinearGradient(frame.left+MIDDLE_LINE_PADDING, slideTop-MIDDLE_LINE_WIDTH,
                  frame.right-MIDDLE_LINE_PADDING, slideTop+MIDDLE_LINE_WIDTH, new
                  int[]{Color.TRANSPARENT, Color.GREEN, Color.TRANSPARENT}, null, Shader.TileMode
                  .REPEAT);
          paint.setShader(mShader);
          canvas.drawRect(frame.left+MIDDLE_LINE_PADDING, slideTop-MIDDLE_LINE_WIDTH,
                  frame.right-MIDDLE_LINE_PADDING, slideTop+MIDDLE_LINE_WIDTH, paint);

          paint.setShader(null);

          if (mode == ZOOM) {
              paint.setColor(Color.WHITE);
              paint.setTextSize(TEXT_SIZE * density);
              paint.setAntiAlias(true);
              paint.setStyle(Paint.Style.STROKE);
              paint.setStrokeWidth(DisplayUtil.dip2px(2, scale));

              // The outer and inner circles mark the largest and smallest zoom radius; both use
              // integer math on centerX, so a centerX of 540 gives 432 and 108.
              canvas.drawCircle(frame.centerX(), frame.centerY(), (frame.centerX()*4/5),paint);
              canvas.drawCircle(frame.centerX(), frame.centerY(), (frame.centerX()*1/5),paint);

              radiusMin = (float) (frame.centerX()*1/5);
              radiusMax = (float) (frame.centerX()*4/5);
              if(radiusMove==0){
                  radiusMove = radiusMin;
              }

              // A change is applied only when both spacings are positive, so the first frame after
              // a pinch starts has no effect on the radius.
              float duringDist = 0;
              if(movedist>0&&dist>0){
                  duringDist = movedist-dist;
              }

              if(Math.abs(duringDist)>=0){
                  dist = movedist;
                  // The radius moves by half the change in finger spacing; for example, dist 200
                  // and movedist 260 add 30 px, and the result is clamped to the two circle radii.
                  float felval = (float) (duringDist/2.0);
                  radiusMove = radiusMove+felval;
                  if(radiusMove>=radiusMax){
                      radiusMove = radiusMax;
                  }
                  if(radiusMove<=radiusMin){
                      radiusMove = radiusMin;
                  }
                  paint.setStrokeWidth(DisplayUtil.dip2px(3, scale));
                  canvas.drawCircle(frame.centerX(), frame.centerY(), radiusMove,paint);
              }
              // The range is split into twenty slices of s = (radiusMax - radiusMin) / 20; the
              // first label covers [min, min+s], each later one covers 2s centered on min+2ks, and
              // 4.0x covers the last slice.
              String shownum = "NONE";
              if(radiusMove>=radiusMin&&(radiusMove
                      <=(float) (radiusMin+(radiusMax-radiusMin)/20.0))){
                  shownum = "1.0x";
                  zoomValue = 0;
              }else if(radiusMove>(float)(radiusMin+2*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+2*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "1.1x";
                  zoomValue = 1;
              }else if(radiusMove>(float)(radiusMin+4*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+4*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  // Example: with a min of 100 and a max of 500, s is 20; a radius of 170 falls in
                  // (160, 200], so the label is 1.3x, and a maxZoom of 30 gives 2*30/10 = 6.
                  shownum = "1.3x";
                  zoomValue = 2*maxZoom/10;
              }else if(radiusMove>(float)(radiusMin+6*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+6*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "1.5x";
                  zoomValue = 3*maxZoom/10;
              }else if(radiusMove>(float)(radiusMin+8*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+8*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "1.7x";
                  zoomValue = 4*maxZoom/10;
              }else if(radiusMove>(float)(radiusMin+10*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+10*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "2.0x";
                  zoomValue = 5*maxZoom/10;
              }else if(radiusMove>(float)(radiusMin+12*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+12*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "2.2x";
                  zoomValue = 6*maxZoom/10;
              }else if(radiusMove>(float)(radiusMin+14*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+14*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "2.6x";
                  zoomValue = 7*maxZoom/10;
              }else if(radiusMove>(float)(radiusMin+16*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+16*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "3.0x";
                  zoomValue = 8*maxZoom/10;
              }else if(radiusMove>(float)(radiusMin+18*(radiusMax-radiusMin)/20.0)-(float)((radiusMax-radiusMin)/20.0)
                      &&radiusMove<=(float)(radiusMin+18*(radiusMax-radiusMin)/20.0)+(float)((radiusMax-radiusMin)/20.0)){
                  shownum = "3.4x";
                  zoomValue = 9*maxZoom/10;
              }else if(radiusMove>radiusMax-(radiusMax-radiusMin)/20.0f&&radiusMove<=radiusMax){
                  shownum = "4.0x";
                  zoomValue = maxZoom;
              }
              paint.setStyle(Paint.Style.FILL);
              canvas.drawLine(frame.centerX()*1/5, frame.centerY(),
                      frame.centerX()*4/5, frame.centerY(), paint);
              float fontLength = getFontlength(paint, shownum);
              float fontHeight = getFontHeight(paint);
              // 文字开始的坐标
              float fontX = frame.centerX()-fontLength/2.0f;
              // Centers the label on the frame; getFontLeading moves the baseline down from the
              // top of the text by the ascent plus leading.
              float fontY = frame.centerY()-fontHeight/2.0f+getFontLeading(paint);
              paint.setTextSize(DisplayUtil.sp2px(18, scale));
              canvas.drawText(shownum, fontX,
                      fontY, paint);
          }

          // The hint text is centered under the frame, 30 dp below its bottom edge.
          paint.setColor(getResources().getColor(R.color.viewfinder_text));
          paint.setTextSize(TEXT_SIZE * density);
          paint.setTypeface(Typeface.create("System", Typeface.BOLD));
          String text = "请将二维码/条码置于取景框内扫描";
          float fontLength = getFontlength(paint, text);
          // 文字开始的坐标

          canvas.drawText(text, frame.centerX() - fontLength / 2, frame.bottom + (float)TEXT_PADDING_TOP * density, paint);


          // Points are read once into locals so that the swap below does not disturb this frame's
          // drawing.
          Collection<ResultPoint> currentPossible = possibleResultPoints;
          Collection<ResultPoint> currentLast = lastPossibleResultPoints;
          if (currentPossible.isEmpty()) {
              lastPossibleResultPoints = null;
          } else {
              // Points found since the last frame are drawn as opaque 6 px dots and then kept as
              // last; on the next frame they are drawn as 3 px dots at half opacity, and they are
              // gone after that unless new points arrive.
              possibleResultPoints = new HashSet<ResultPoint>(5);
              lastPossibleResultPoints = currentPossible;
              paint.setAlpha(OPAQUE);
              paint.setColor(resultPointColor);
              for (ResultPoint point : currentPossible) {
                  canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
              }
          }
          if (currentLast != null) {
              paint.setAlpha(OPAQUE / 2);
              paint.setColor(resultPointColor);
              for (ResultPoint point : currentLast) {
                  canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3, paint);
              }
          }



          // Request another update at the animation interval, but only repaint the laser line,
          // not the entire viewfinder mask.
          postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);

          // Runs on every animated frame, so CameraManager gets zoomValue about every 100 ms even
          // when it has not changed.
          CameraManager.get().setZoom(zoomValue);
      }
  }

  /**
   * Clears any result bitmap and redraws, which brings back the mask, the animation and the zoom
   * updates.
   */
  public void drawViewfinder() {
    resultBitmap = null;
    invalidate();
  }

  /**
   * Points go into the current set and are drawn, then rotated out, on the next onDraw.
   */
  public void addPossibleResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A first finger down gives DRAG; a second finger more than 10 px away switches to ZOOM;
        // lifting any finger resets the mode and both spacings to zero.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                prev.set(event.getX(), event.getY());
                mode = DRAG;

                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mode = NONE;
                dist = 0;
                movedist = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // While zooming, only the latest spacing is stored; onDraw turns it into a radius
                // change.
                if (mode == ZOOM) {
                    float newDist = spacing(event);
                    movedist = newDist;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float newDist = spacing(event);
                if(newDist>10f){
                    dist = spacing(event);
                    mode = ZOOM;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Straight-line distance in pixels between pointers 0 and 1; it assumes at least two pointers
     * are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    public static float getFontlength(Paint p, String str) {
        return p.measureText(str);
    }

    /**
     * The ascent is negative, so descent minus ascent gives the full height of a text line.
     */
    public static float getFontHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * The distance from the top of the text to its baseline, plus the font's leading.
     */
    public static float getFontLeading(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.leading - fm.ascent;
    }
}
