/*
 * Groups short constants: association modes 0 and 1, and status codes 50 to 58 covering
 * payment-method, phone-number and SMS-sending failures. They are compile-time constants, so code
 * that compares against them inlines the numbers.
 */
package gr.RaldeBex;

public class MaintainanceMode
{
    public static final short ASSOCIATION_MODE_SMS_CODE_VALIDATION                  = 0;
    public static final short ASSOCIATION_MODE_HTTP_ENRICHMENT_TOKEN                = 1;

    public static final short STATUS_PAYMENT_METHOD_INVALID                         = 50;
    public static final short STATUS_PAYMENT_METHOD_PRE_AUTHORISE_DECLINED          = 51;
    public static final short STATUS_PAYMENT_METHOD_PAYMENT_DECLINED                = 52;
    public static final short STATUS_MSISDN_INVALID            						= 53; 
    public static final short STATUS_MSISDN_ALREADY_USED       						= 54;
    
    public static final short STATUS_SMS_GATEWAY_ERROR                              = 55;
    public static final short STATUS_SMS_SENDING_FAILED                             = 56;
    public static final short STATUS_SMS_SENDING_TOO_SOON                           = 57;

    public static final short STATUS_PAYMENT_METHOD_CANNOT_DELETE_LAST              = 58;

}
