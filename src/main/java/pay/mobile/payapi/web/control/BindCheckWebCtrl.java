/*
 * Spring MVC controller that checks whether a bind id matches a card's CVV2. One mapping renders
 * the form. The other passes the bind id and CVV2 to PayAPIService.bindCheck and shows the
 * returned string, labelled with the API name, in pay/pay_result.jsp.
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
public class BindCheckWebCtrl {

	@Resource(name="payAPIService")
	private PayAPIService payAPIService;
	
	@RequestMapping("/pay/to_bindcheck")
    public ModelAndView home(HttpServletRequest request){
		ModelAndView modelAndView = new ModelAndView();
    	modelAndView.setViewName("pay/bindcheck.jsp");
    	return modelAndView;
    }
	
	@RequestMapping("/pay/bindcheck")
	public ModelAndView bindCheck(Model model, @RequestParam("bindid")
			String bindid, @RequestParam("cvv2")
			String cvv2, HttpServletRequest request) throws Exception {

		// Both values are required request parameters; a failure inside the service propagates as
		// an exception instead of reaching the result view.
		String payresult = payAPIService.bindCheck(bindid, cvv2);
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "检查绑卡id是否与CVV2匹配接口");
		modelAndView.addObject("payresult_view", payresult);
		return modelAndView;
	}
}
