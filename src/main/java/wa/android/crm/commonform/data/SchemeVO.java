package wa.android.crm.commonform.data;

/**
 * A query scheme of a list; isdefault "Y" marks the one a list opens with.
 */
public class SchemeVO extends wa.android.crm.agentorder.data.SchemeVO {
}
