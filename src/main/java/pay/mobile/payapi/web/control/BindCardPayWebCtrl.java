/*
 * Spring MVC controller for paying with a bound card. The form page is prefilled with a generated
 * order id and the caller's IP. The submit handler adds a fixed currency and the current time in
 * seconds to the form values, passes them to PayAPIService.bindCardPay, and shows the reply in
 * pay/pay_result.jsp.
 */
package pay.mobile.payapi.web.control;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

import pay.mobile.service.PayAPIService;

@Controller
public class BindCardPayWebCtrl {

	@Resource(name="payAPIService")
	private PayAPIService payAPIService;
	
	@RequestMapping("/pay/to_bindpay")
    public ModelAndView home(HttpServletRequest request){
		ModelAndView modelAndView = new ModelAndView();
		  // The default id is "12345" followed by the text of a double in [0, 30). For example,
		  // 0.5 gives 15.0 and so "1234515.0", which means the id usually carries a decimal
		  // fraction.
		  modelAndView.addObject("default_orderid", "12345" + Math.random() * 30);
		  modelAndView.addObject("default_ip", getRemoteIP(request));
	      modelAndView.setViewName("pay/bind_pay.jsp");
	      return modelAndView;
    }
	
	@RequestMapping("/pay/bindpay")
	public ModelAndView bindPay(Model model, @RequestParam("pay_amount")
			int amount, @RequestParam("pay_bindid")
			String bindid, @RequestParam("pay_orderid")
			String orderid, @RequestParam("pay_identityid")
			String identityid, @RequestParam("pay_identitytype")
			int identitytype, @RequestParam("pay_userip")
			String userip, @RequestParam("pay_other")
			String other, @RequestParam("pay_productcatalog")
			String productcatalog, @RequestParam("pay_productname")
			String productname, @RequestParam("pay_productdesc")
			String productdesc, @RequestParam("pay_callbackurl")
			String callbackurl, HttpServletRequest request)
			throws Exception {

		int currency = 156;
		// Epoch milliseconds divided by 1000 give seconds, which are then narrowed to int. For
		// example, 1384847159393 ms becomes 1384847159. This fits while the value stays at or
		// below 2147483647.
		Integer transtime = (int) (System.currentTimeMillis() / 1000);
		System.out.println("transtime:" + transtime);

		String payresult = payAPIService.bindCardPay(amount, bindid, currency,
				identityid, identitytype, orderid, other, productcatalog,
				productdesc, productname, transtime,userip,callbackurl);
		
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "绑卡支付接口");
		modelAndView.addObject("payresult_view", payresult);
		return modelAndView;
	}
	
	public String getRemoteIP(HttpServletRequest request){
		// The forwarded header wins whenever it is present, and its whole value is returned, which
		// can be a comma-separated chain; only without it does the socket's remote address apply.
		return request.getHeader("x-forwarded-for") == null ? 
				request.getRemoteAddr() : request.getHeader("x-forwarded-for");
	}
}
