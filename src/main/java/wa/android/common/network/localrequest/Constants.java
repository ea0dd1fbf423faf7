package wa.android.common.network.localrequest;

/**
 * Keys of values the login stores locally.
 */
public class Constants {
	/** Preference "Y" when the server offers the colleagues' phone book. */
	public static final String IsMAContact = "IsMAContact";
}
