package wa.android.nc631.message.data;

/**
 * A sent message; the reply ("smsdetail") has the same keys as a received one.
 */
public class SendMessageDetailVO extends ReceiveMessageDetailVO {
}
