/*
 * Spring MVC controller for two demo pages. One shows a freshly generated RSA key pair. The other
 * shows a submitted string, its AES encryption as Base64, and that ciphertext decrypted back
 * again. Each "to_" mapping only renders the page, and the matching action mapping fills the same
 * view.
 */
package pay.mobile.index.web.control;

import com.util.encrypt.AES;
import com.util.encrypt.RSA;

import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class CaculateWebCtrl {

	@RequestMapping("/caculate/to_rsa")
    public String rsa(){
    	return "rsa.jsp";
    }
	
	@RequestMapping("/caculate/rsa")
	public ModelAndView rsa(Model model) throws Exception {
		// A new key pair is made on every request and read back by the "publicKey" and
		// "privateKey" entries, so an absent entry would reach the view as null.
		Map<String, String> keys = RSA.generateKeyPair();
		String publickey = keys.get("publicKey");
		String privatekey = keys.get("privateKey");
		System.out.println("publickey:" + publickey);

		ModelAndView modelAndView = new ModelAndView();
		modelAndView.addObject("publickey", publickey);
		modelAndView.addObject("privatekey", privatekey);
		modelAndView.setViewName("rsa.jsp");
		return modelAndView;
	}
	
	@RequestMapping("/caculate/to_aes")
	public ModelAndView aes(){
		ModelAndView modelAndView = new ModelAndView();
		// Prefills the strSec form field so the page opens with sample text.
		modelAndView.addObject("strSec", "yeepay.com");
		modelAndView.setViewName("aes.jsp");
		return modelAndView;
	}
	
	@RequestMapping("/caculate/aes")
	public ModelAndView aes(@RequestParam("strSec")
			            String strSec, Model model) throws Exception {
		String aeskey = "1234567890123456";
		System.out.println(aeskey);

		// The same key encrypts and then decrypts within one request, so the view can set the
		// round-tripped "desecret" beside the original strSec.
		String data = AES.encryptToBase64(strSec, aeskey);

		ModelAndView modelAndView = new ModelAndView();
		modelAndView.addObject("strSec", strSec);
		modelAndView.addObject("secrectstring", data);
		modelAndView.addObject("desecret", AES.decryptFromBase64(data, aeskey));
		modelAndView.setViewName("aes.jsp");
		return modelAndView;
	}

}
