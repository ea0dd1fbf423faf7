/*
 * The map contract that screens use: marks with tap listeners, tapped points, the own position,
 * and work that waits for the first fix.
 */
package wa.android.crm.map;

import android.app.Fragment;

import java.util.List;

import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * A map screen part: shows marks (a tap on one calls its listener) and the own position.
 */
public abstract class AbsMapFragment extends Fragment {
	/** Told where the map was tapped. */
	public interface MapClickListener {
		/**
		 * Receives the tapped point as a latitude and a longitude.
		 */
		void onMapClick(double latitude, double longitude);
	}

	/** Shows these marks instead of the ones shown. */
	public abstract void addMarks(List<BaseMark> marks);

	/** Shows one more mark. */
	public abstract void addNewMarks(BaseMark mark);

	/** Shows the own position given. */
	public abstract void updateGpsInfo(GpsInfoVO gpsinfo);

	/** Runs once the own position is known (at once if it is). */
	public abstract void postOnFirstLocationed(Runnable run);

	public abstract void setMapClickListener(MapClickListener listener);

	/** Whether the map finds the own position itself. */
	public abstract void setNeedLocation(boolean need);
}
