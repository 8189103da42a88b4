// Stand-in for the sign-in of the larger program, which is not part of this project: it checks nothing and
// stores the posted enterprise as the session user under "USER_INFO", where the endpoints read it.
package ibase.login;

import ibase.utility.UserInfoBean;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/login")
public class LoginServlet extends HttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		UserInfoBean userInfo = new UserInfoBean();
		userInfo.setEnterprise(request.getParameter("enterprise"));
		request.getSession().setAttribute("USER_INFO", userInfo);
		response.getWriter().println("Signed in as enterprise " + userInfo.getEnterprise());
	}
}
