/*
 * Spring MVC controller for the bank card check. The "to_" mapping renders the input page. The
 * action mapping sends the card number to PayAPIService.bankCardCheck and places the returned
 * string, under the name payresult_view, into the shared pay/pay_result.jsp view.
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
public class BankCardCheckWebCtrl {

	@Resource(name="payAPIService")
	private PayAPIService payAPIService;
	
	@RequestMapping("/pay/to_bankcardcheck")
    public ModelAndView home(HttpServletRequest request){
		ModelAndView modelAndView = new ModelAndView();
    	modelAndView.setViewName("pay/bankcardcheck.jsp");
    	return modelAndView;
    }
	
	@RequestMapping("/pay/bankcardcheck")
	public ModelAndView bankCardCheck(Model model, @RequestParam("cardno")
			String cardno, HttpServletRequest request) throws Exception {

		// cardno is a required parameter, and exceptions from the service propagate to Spring's
		// error handling.
		String payresult = payAPIService.bankCardCheck(cardno);
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "检查银行卡接口");
		modelAndView.addObject("payresult_view", payresult);
		return modelAndView;
	}
}
