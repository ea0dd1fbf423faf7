/*
 * One instance, created when the class loads; getInstance always returns that same object.
 */
package wa.android.crm;

/**
 * The app's pinyin helper; callers only ask for the instance (AppCRM's warm-up).
 */
public class PinyinUtilInstance {
	private static final PinyinUtilInstance INSTANCE = new PinyinUtilInstance();

	public static PinyinUtilInstance getInstance() {
		return INSTANCE;
	}
}
