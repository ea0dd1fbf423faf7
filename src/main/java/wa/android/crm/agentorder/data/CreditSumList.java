package wa.android.crm.agentorder.data;

/**
 * The credit a customer has left and its currency symbol.
 */
public class CreditSumList extends InvCntItemList {
}
