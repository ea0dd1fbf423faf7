/*
 * Draws a straight segment between two points given in its own coordinates. An end drawable is
 * centred on each point and rotated to the segment's angle, and then TextView draws its label over
 * them. RelationPicView sets the ends and the view size, and endSize tells it how much margin the
 * ends need.
 */
package wa.android.crm.relatedobject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A line of a relation picture, in the colour of its text, with its label in the middle; the left
 * drawable marks where it starts, the right one where it ends, both turned along the line.
 * RelationPicView places it over the two nodes it joins.
 */
public class LineView extends TextView {
	private final Drawable left;
	private final Drawable right;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float x1, y1, x2, y2;

	public LineView(Context context, int leftRes, int rightRes) {
		super(context);
		left = getResources().getDrawable(leftRes);
		right = getResources().getDrawable(rightRes);
		// The stroke is 2 dp, so on a density of 3 it is 6 pixels.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** the ends, in the view's own coordinates */
	void setEnds(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/** the room an end drawable takes around its point */
	int endSize() {
		// Only the right drawable is measured, taking the larger of its width and height; a 16 by
		// 20 icon gives 20.
		return Math.max(right.getIntrinsicWidth(), right.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(getCurrentTextColor());
		canvas.drawLine(x1, y1, x2, y2, paint);
		// atan2 works in screen coordinates, where y grows downward. A line from (0,0) to (10,10)
		// gives 45 degrees, which turns the drawables clockwise.
		float degrees = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
		drawEnd(canvas, left, x1, y1, degrees);
		drawEnd(canvas, right, x2, y2, degrees);
		// super.onDraw comes last, so the label text is painted over the line.
		super.onDraw(canvas);
	}

	private static void drawEnd(Canvas canvas, Drawable d, float x, float y, float degrees) {
		int w = d.getIntrinsicWidth() / 2;
		int h = d.getIntrinsicHeight() / 2;
		canvas.save();
		canvas.rotate(degrees, x, y);
		// The bounds are centred on the end point and the rotation is about that point, so the
		// drawable spins in place. save and restore keep the rotation from reaching later drawing.
		d.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
		d.draw(canvas);
		canvas.restore();
	}
}
