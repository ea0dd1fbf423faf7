package wa.android.nc631.message.data;

/**
 * A position sent with a mini mail; the same as the forms' position.
 */
public class GpsInfoVO extends wa.android.libs.commonform.data.GpsInfoVO {
}
