/*
 * Spring MVC controller listing the cards bound to a user identity. One mapping renders the form.
 * The other sends the identity id and its integer type to PayAPIService.bindList and shows the
 * returned string in pay/pay_result.jsp.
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
public class BindListWebCtrl {

	@Resource(name="payAPIService")
	private PayAPIService payAPIService;
	
	@RequestMapping("/pay/to_bindlist")
    public ModelAndView home(HttpServletRequest request){
		ModelAndView modelAndView = new ModelAndView();
    	modelAndView.setViewName("pay/bindlist.jsp");
    	return modelAndView;
    }
	
	@RequestMapping("/pay/bindlist")
	public ModelAndView bindList(Model model, @RequestParam("identityid")
			String identityid, @RequestParam("identitytype")
			int identitytype, HttpServletRequest request)
			throws Exception {

		String payresult = payAPIService.bindList(identityid, identitytype);
		
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.setViewName("pay/pay_result.jsp");
		modelAndView.addObject("apiname", "绑卡关系列表接口");
		modelAndView.addObject("payresult_view", payresult);
		return modelAndView;
	}
}
