/*
 * Spring MVC controller that receives the payment callback, made of an AES-encrypted data field
 * and an RSA-encrypted AES key. It first checks the signature with EncryUtil.checkDecryptAndSign,
 * using the platform public key and the merchant private key. Only when that check passes does it
 * RSA-decrypt the AES key and then AES-decrypt the data. All keys and the merchant account come
 * from the payapi bundle when the controller is built.
 */
package pay.mobile.payapi.web.control;

import com.util.encrypt.AES;
import com.util.encrypt.EncryUtil;
import com.util.encrypt.RSA;

import java.util.ResourceBundle;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class PayCallbackWebCtrl {

	/**
	 * Field initialisers run in declaration order, so resb must precede the lookups below; a
	 * missing key throws during construction and the bean fails to be created.
	 */
	private ResourceBundle resb = ResourceBundle.getBundle("payapi");
	private String yibaoPublicKey = resb.getString("payapi.paytest_yibao_publickey");
	private String merchantPrivateKey = resb.getString("payapi.paytest_merchant_privatekey");
	private String merchantaccount = resb.getString("payapi.paytest_merchantaccount");
	
	@RequestMapping("/pay/to_checkcallback")
    public ModelAndView checkCallback(Model model) throws Exception{
		ModelAndView modelAndView = new ModelAndView();
    	modelAndView.setViewName("pay/callback_check.jsp");
    	return modelAndView;
    }
	@RequestMapping("/pay/callback")
	public ModelAndView callback(Model model, @ModelAttribute("data")
			String yb_data, @ModelAttribute("encryptkey")
			String yb_encryptkey) throws Exception {

		System.out.println("商户回调地址接收到的参数值data为："+yb_data);
		System.out.println("商户回调地址接收到的参数值encryptkey为："+yb_encryptkey);
		ModelAndView modelAndView = new ModelAndView();
		modelAndView.addObject("yb_data", yb_data);
		modelAndView.addObject("yb_encryptkey", yb_encryptkey);
		modelAndView.setViewName("pay/callback_result.jsp");
		// Any exception from checking or decrypting is printed and swallowed, so the view still
		// renders the raw data and encryptkey but lacks yb_aeskey and payresult_view.
		try {
			boolean passSign = EncryUtil.checkDecryptAndSign(yb_data, yb_encryptkey,
					yibaoPublicKey, merchantPrivateKey);

			if (passSign) {
				// The recovered AES key must come before the data decryption, because that key is
				// what unlocks yb_data.
				String yb_aeskey = RSA.decrypt(yb_encryptkey,
						merchantPrivateKey);
				modelAndView.addObject("yb_aeskey", yb_aeskey);

				String payresult_view = AES.decryptFromBase64(yb_data,
						yb_aeskey);

				System.out.println("易宝支付给商户"+merchantaccount+"结果（aes解密后的明文）：" + payresult_view);
				modelAndView.addObject("payresult_view", payresult_view);

			} else
				System.out.println("验签未通过");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return modelAndView;
	}
}
