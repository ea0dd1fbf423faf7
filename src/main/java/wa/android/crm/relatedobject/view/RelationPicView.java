/*
 * Lays out node children and LineView children by itself. onMeasure sorts the children by
 * LayoutParams.kind and gives every node a fixed size. It then groups the nodes into levels by a
 * breadth-first walk over the lines from rootId and places them in rows or a ring. After that it
 * sizes and positions each line between its two placed nodes. Each child's left and top are stored
 * in its LayoutParams, and onLayout only applies them. rootId and picType must be set before
 * measuring.
 */
package wa.android.crm.relatedobject.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A relation picture: node views (tagged with their ids) and LineViews joining them. The nodes
 * are ordered by their distance from the root over the lines; by default they stand in rows, the
 * root's row first (an organisation or a decision chain), with pic type 2 they stand in a ring
 * around the root. The view is as tall as its picture needs.
 */
public class RelationPicView extends ViewGroup {
	private String rootId;
	private int picType;
	private final int nodeW;
	private final int nodeH;
	private final int gap;
	private int lineCount;

	public RelationPicView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// Nodes are 96 by 48 dp with 24 dp gaps, so on a density of 2 they are 192 by 96 pixels
		// with a 48 pixel gap.
		nodeW = (int) (96 * density);
		nodeH = (int) (48 * density);
		gap = (int) (24 * density);
		// Without this, getChildDrawingOrder is not consulted.
		setChildrenDrawingOrderEnabled(true);
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	public void setPicType(int picType) {
		this.picType = picType;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** 1 a node, 2 a line */
		final int kind;
		/** the ids of the nodes a line joins */
		public String from;
		public String to;
		/** the child's left and top, worked out on measure */
		int x;
		int y;

		public LayoutParams(int width, int height, int kind) {
			super(width, height);
			this.kind = kind;
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Foreign params are replaced by defaults, so such a child counts as a node with no from or
	 * to.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return generateDefaultLayoutParams();
	}

	private static LayoutParams lp(View v) {
		return (LayoutParams) v.getLayoutParams();
	}

	private static int exactly(int size) {
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		Map<String, View> nodes = new LinkedHashMap<String, View>();
		List<View> lines = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (lp(v).kind == 2) {
				lines.add(v);
			} else {
				// Nodes are keyed by their tag, so each node needs a distinct String tag. A second
				// node with the same tag replaces the first in the map, and the first drops out of
				// the placing.
				nodes.put((String) v.getTag(), v);
				v.measure(exactly(nodeW), exactly(nodeH));
			}
		}
		lineCount = lines.size();
		List<List<View>> levels = levels(nodes, lines);
		// Any picType other than 2 is laid out in rows.
		int height = picType == 2 ? ring(levels, width) : rows(levels, width);
		// Lines are placed only after every node has a position, since a line's ends come from
		// them.
		for (View line : lines) {
			placeLine((LineView) line, nodes.get(lp(line).from), nodes.get(lp(line).to));
		}
		// The width is taken from the spec whatever its mode. The height is what the layout
		// needed, and the height spec is ignored.
		setMeasuredDimension(width, height);
	}

	/** the nodes by their distance from the root; the ones no line reaches come last */
	private List<List<View>> levels(Map<String, View> nodes, List<View> lines) {
		List<List<View>> levels = new ArrayList<List<View>>();
		Set<String> seen = new HashSet<String>();
		List<String> next = new ArrayList<String>();
		// Each round's level holds the nodes first reached in that round, and after collects the
		// far ends of every line touching them.
		next.add(rootId);
		while (!next.isEmpty()) {
			List<View> level = new ArrayList<View>();
			List<String> after = new ArrayList<String>();
			for (String id : next) {
				// seen.add is false for a node already placed in a level, so cycles and repeated
				// ids add nothing. Ids with no node view are skipped. If rootId names no node, the
				// first round is empty, the loop ends, and every node falls into rest.
				if (nodes.containsKey(id) && seen.add(id)) {
					level.add(nodes.get(id));
					for (View l : lines) {
						// Lines count in both directions. A line whose from equals its to adds the
						// node itself, which seen then drops.
						if (id.equals(lp(l).from)) {
							after.add(lp(l).to);
						} else if (id.equals(lp(l).to)) {
							after.add(lp(l).from);
						}
					}
				}
			}
			// A round that adds no node also fills no after list, so an empty level always ends
			// the loop.
			if (!level.isEmpty()) {
				levels.add(level);
			}
			next = after;
		}
		// Nodes that no line chain connects to the root form one last level, kept in child order
		// by the LinkedHashMap.
		List<View> rest = new ArrayList<View>();
		for (Map.Entry<String, View> e : nodes.entrySet()) {
			if (!seen.contains(e.getKey())) {
				rest.add(e.getValue());
			}
		}
		if (!rest.isEmpty()) {
			levels.add(rest);
		}
		return levels;
	}

	private void place(View node, int cx, int cy) {
		// x and y are the top-left corner, so the given centre is shifted by half the node size.
		lp(node).x = cx - nodeW / 2;
		lp(node).y = cy - nodeH / 2;
	}

	/** each level in rows as wide as the view allows; returns the height */
	private int rows(List<List<View>> levels, int width) {
		// Each column needs a node width plus half a gap. With 192 and 48 that is 216 pixels, so
		// 1080 pixels give 5 columns. At least one column is always kept.
		int cols = Math.max(1, width / (nodeW + gap / 2));
		int y = gap + nodeH / 2;
		for (List<View> level : levels) {
			for (int i = 0; i < level.size(); i += cols) {
				int n = Math.min(cols, level.size() - i);
				for (int k = 0; k < n; k++) {
					// Cells are centred in equal slices of the width: three nodes on 1080 pixels
					// go at 180, 540 and 900.
					place(level.get(i + k), width * (2 * k + 1) / (2 * n), y);
				}
				// Rows are spaced a node height plus three gaps apart, within a level and between
				// levels alike.
				y += nodeH + 3 * gap;
			}
		}
		// After the last row y has gone one step too far, and this takes it back to one gap below
		// the last row. With one row, nodeH 96 and gap 48, y goes from 96 to 336, and 336 - 48 -
		// 96 = 192, which is gap, node and gap.
		return y - nodeH / 2 - 2 * gap;
	}

	/** the root in the middle, the others around it; returns the height */
	private int ring(List<List<View>> levels, int width) {
		List<View> others = new ArrayList<View>();
		for (List<View> level : levels) {
			others.addAll(level);
		}
		// With no nodes the picture takes no height.
		if (others.isEmpty()) {
			return 0;
		}
		// The first node of the first level takes the centre: the root when rootId names a node,
		// otherwise the first node in child order.
		View root = others.remove(0);
		int n = others.size();
		// rx spreads the ring over the width left after one node and a gap, and is at least one
		// node width.
		int rx = Math.max(nodeW, (width - nodeW - gap) / 2);
		// ry grows with the number of nodes so that neighbours keep apart. With 10 others, 96
		// pixel nodes and 48 pixel gaps, 10 * 144 / π gives 458, which is above the 288 minimum.
		int ry = Math.max(3 * nodeH, (int) (n * (nodeH + gap) / Math.PI));
		int cx = width / 2;
		int cy = gap + nodeH / 2 + ry;
		place(root, cx, cy);
		for (int k = 0; k < n; k++) {
			// Angles start at -π/2, straight above the root, and go clockwise on screen in equal
			// steps.
			double a = 2 * Math.PI * k / n - Math.PI / 2;
			place(others.get(k), cx + (int) (rx * Math.cos(a)), cy + (int) (ry * Math.sin(a)));
		}
		// The height is the top gap, half a node, two radii, half a node and a bottom gap.
		return cy + ry + nodeH / 2 + gap;
	}

	/** the line from the edge of one node to the edge of the other, its label in the middle */
	private void placeLine(LineView line, View from, View to) {
		if (from == null || to == null) {
			// A line that names an absent node is measured at zero size, and its stored x and y
			// are left as they were.
			line.measure(exactly(0), exactly(0));
			return;
		}
		float ax = lp(from).x + nodeW / 2f, ay = lp(from).y + nodeH / 2f;
		float bx = lp(to).x + nodeW / 2f, by = lp(to).y + nodeH / 2f;
		// Each end starts on its own node's border, found from that node's centre toward the other
		// centre.
		float[] a = edge(ax, ay, bx - ax, by - ay);
		float[] b = edge(bx, by, ax - bx, ay - by);
		// the ends stand off the nodes by half an end drawable, so that they show whole
		float len = (float) Math.hypot(b[0] - a[0], b[1] - a[1]), h = line.endSize() / 2f;
		// Each end moves h along the line, x first and then y. With len 100 and h 10, a horizontal
		// line from 0 to 100 becomes 10 to 90. A line no longer than one end size keeps its border
		// ends.
		for (int i = 0; len > 2 * h && i < 2; i++) {
			float d = (b[i] - a[i]) * h / len;
			a[i] += d;
			b[i] -= d;
		}
		// The horizontal margin is the larger of the end size and half the label width plus 2, so
		// the end drawables and half the label fit around the segment.
		int padX = Math.max(line.endSize(), (int) line.getPaint().measureText(line.getText().toString()) / 2 + 2);
		int padY = Math.max(line.endSize(), line.getLineHeight());
		int left = (int) Math.min(a[0], b[0]) - padX;
		int top = (int) Math.min(a[1], b[1]) - padY;
		lp(line).x = left;
		lp(line).y = top;
		// The ends are given relative to the line view's own top-left, which is why left and top
		// are subtracted.
		line.setEnds(a[0] - left, a[1] - top, b[0] - left, b[1] - top);
		// The view covers the segment's bounding box plus the margins on both sides.
		line.measure(exactly((int) Math.abs(a[0] - b[0]) + 2 * padX), exactly((int) Math.abs(a[1] - b[1]) + 2 * padY));
	}

	/** where the way from a node's centre in the direction (dx, dy) leaves the node */
	private float[] edge(float cx, float cy, float dx, float dy) {
		// t is the fraction of (dx, dy) at which the way crosses the nearer border. For a 192 by
		// 96 node with dx 400 and dy 100, t = min(96/400, 48/100) = 0.24, which gives the point
		// (96, 24) from the centre.
		float t = Math.min(dx == 0 ? Float.MAX_VALUE : nodeW / 2f / Math.abs(dx), dy == 0 ? Float.MAX_VALUE : nodeH / 2f / Math.abs(dy));
		// When the other centre lies inside this node's box, t is over 1 and the end stays at the
		// centre. dx and dy both 0 give the largest float, which is reset here as well.
		if (t > 1) {
			t = 0;
		}
		return new float[] { cx + t * dx, cy + t * dy };
	}

	/** the lines first, the nodes over them */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Lines are drawn first only when they are the last children added. With 3 nodes then 2
		// lines, slots 0 and 1 draw children 3 and 4, and slots 2 to 4 draw children 0 to 2.
		return i < lineCount ? childCount - lineCount + i : i - lineCount;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Children go where onMeasure stored them, measured from this view's own top-left and
			// not offset by l and t.
			v.layout(lp(v).x, lp(v).y, lp(v).x + v.getMeasuredWidth(), lp(v).y + v.getMeasuredHeight());
		}
	}
}
