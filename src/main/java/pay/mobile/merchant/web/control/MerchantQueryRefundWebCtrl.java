/*
 * Spring MVC controller for the merchant refund query. One mapping renders the form. The other
 * sends the merchant order id and the refund order id to MerchantAPIService.queryRefund and shows
 * the returned string in pay/pay_result.jsp, labelled with this API's name.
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
public class MerchantQueryRefundWebCtrl {

	@Resource(name="merchantAPIService")
	private MerchantAPIService merchantAPIService;
	
	@RequestMapping("/merchant/to_merchant_query_refund")
    public String toMerchantQuery() {
    	return "merchant/merchant_query_refund.jsp";
    }
	
	@ResponseBody
	@RequestMapping("/merchant/query_refund")
	public ModelAndView merchantQueryRefund(@RequestParam("query_orderid")
			String orderid, @RequestParam("query_ybrefundorderid")
			String ybrefundorderid, Model model) throws Exception {

		// Both ids are required request parameters, and any exception from the service call leaves
		// the handler without producing a view.
		String res = merchantAPIService.queryRefund(orderid, ybrefundorderid);
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "退款查询接口（商户通用接口）");
		modelAndView.addObject("payresult_view", res);
		return modelAndView;
	}

}
