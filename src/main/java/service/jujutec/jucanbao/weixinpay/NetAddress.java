/*
 * Endpoint URLs for the unified-order, order-query and micropay calls, each appended to
 * `ActionService.WeiPayUrl`.
 */
package service.jujutec.jucanbao.weixinpay;

import service.jujutec.jucanbao.service.ActionService;

public class NetAddress {
	public static final String POST_URL = ActionService.WeiPayUrl + "/pay/unifiedorder";
	public static final String QUEY_URL = ActionService.WeiPayUrl + "/pay/orderquery";
	public static final String MICROPAY_URL = ActionService.WeiPayUrl + "/pay/micropay";
}
