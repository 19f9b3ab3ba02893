/*
 * Spring MVC controller for unbinding a card. One mapping renders the form. The other sends the
 * bind id, the identity id and the integer identity type to PayAPIService.unbindCard and shows the
 * reply in pay/pay_result.jsp.
 */
package pay.mobile.payapi.web.control;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

import pay.mobile.service.PayAPIService;

@Controller
public class UnBindCardWebCtrl {

	@Resource(name="payAPIService")
	private PayAPIService payAPIService;
	
	@RequestMapping("/pay/to_unbindcard")
    public ModelAndView home(){
		ModelAndView modelAndView = new ModelAndView();
    	modelAndView.setViewName("pay/unbind_card.jsp");
    	return modelAndView;
    }
	
	@RequestMapping("/pay/unbind_card")
	public ModelAndView unbindcard(Model model, @RequestParam("bindid")
			String bindid, @RequestParam("identityid")
			String identityid, @RequestParam("identitytype")
			int identitytype) throws Exception {

		// identitytype has already been bound as int, so a non-numeric value never gets this far;
		// service exceptions propagate to the caller.
		String payresult = payAPIService.unbindCard(bindid, identityid, identitytype);
		
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "解绑接口");
		modelAndView.addObject("payresult_view", payresult);
		return modelAndView;
	}
}
