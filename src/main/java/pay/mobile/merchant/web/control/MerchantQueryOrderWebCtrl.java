/*
 * Spring MVC controller for the merchant order query. One mapping renders the query form. The
 * other passes the merchant order id and the platform order id to MerchantAPIService.queryOrder
 * and shows the returned string in the shared pay/pay_result.jsp view.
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
public class MerchantQueryOrderWebCtrl {

	@Resource(name="merchantAPIService")
	private MerchantAPIService merchantAPIService;
	
	@RequestMapping("/merchant/to_merchant_query_order")
    public String toMerchantQuery() {
    	return "merchant/merchant_query_order.jsp";
    }
	
	@ResponseBody
	@RequestMapping("/merchant/query_order")
	public ModelAndView merchantQueryOrder(@RequestParam("query_orderid")
			            String orderid, @RequestParam("query_yborderid")
			            String yborderid, Model model) throws Exception {

		// Both parameters are required by @RequestParam, so a request lacking either is rejected
		// before this call; service exceptions propagate out of the handler.
		String res = merchantAPIService.queryOrder(orderid, yborderid);
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "交易订单查询接口（商户通用接口）");
		modelAndView.addObject("payresult_view", res);
		return modelAndView;
	}
}
