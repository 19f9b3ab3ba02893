/*
 * Spring MVC controller for the entry pages and a password login. login hashes the submitted
 * password with EncryptionUtil.md5 and compares the hash with the "password" entry of the payapi
 * resource bundle. On a match it stores that value in the session under "yj_wappay" and shows
 * home.jsp. Otherwise it returns index.jsp with an error message.
 */
package pay.mobile.index.web.control;

import com.util.encrypt.EncryptionUtil;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class IndexWebCtrl {
	
	@RequestMapping("/")
    public String index(HttpServletResponse response, HttpServletRequest request){
    	return "index.jsp";
    }
	
	@RequestMapping("/pay/home")
    public String home(){
    	return "home.jsp";
    }
	
	@RequestMapping("/login")
	public ModelAndView login(@RequestParam("pwd")
			            String pwd, Model model, HttpServletResponse response, 
			            HttpServletRequest request) {
		// The bundle is read on every login; getString throws MissingResourceException when the
		// key is absent.
		String password = ResourceBundle.getBundle("payapi").getString("password");
		String md5 = EncryptionUtil.md5(pwd);
		ModelAndView modelAndView = new ModelAndView();
		// equals is exact and case-sensitive, so the configured value must match the md5 helper's
		// output character for character.
		if(password.equals(md5)){
			modelAndView.setViewName("home.jsp");
			request.getSession().setAttribute("yj_wappay", password);
		}
		else{
			modelAndView.setViewName("index.jsp");
			modelAndView.addObject("info", "密码错误！");
		}
		return modelAndView;
	}
}
