/*
 * Spring MVC controller for the merchant direct refund. One mapping renders the refund form. The
 * other passes the order id, the original platform order id, the amount, a fixed currency code and
 * the cause to MerchantAPIService.directRefund, then shows the service's reply in
 * pay/pay_result.jsp.
 */
package pay.mobile.merchant.web.control;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import pay.mobile.service.MerchantAPIService;

@Controller
public class MerchantRefundWebCtrl {

	@Resource(name="merchantAPIService")
	private MerchantAPIService merchantAPIService;
	
	@RequestMapping("/merchant/to_refund")
    public String toMerchantRefund() {
    	return "merchant/merchant_refund.jsp";
    }
	
	@ResponseBody
	@RequestMapping("/merchant/refund")
	public ModelAndView merchantRefund(@RequestParam("refund_orderid")
			String orderid, @RequestParam("refund_yborderid")
			String origyborderid, @RequestParam("refund_amount")
			String amount, @RequestParam("refund_cause")
			String cause, Model model) throws Exception {

		// The currency is fixed for every refund rather than taken from the form.
		String currency = "156";
		// The amount goes through as the raw form string; any parsing or validation is left to the
		// service.
		String res = merchantAPIService.directRefund(orderid, origyborderid, amount,
				currency, cause);
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "直接退款接口（商户通用接口）");
		modelAndView.addObject("payresult_view", res);
		return modelAndView;
	}
}
