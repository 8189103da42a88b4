/*
 * Holds the signed-in user's enterprise, which serves as USER_ID for dictionary rows.
 */
package ibase.utility;

public class UserInfoBean {

	private String enterprise;

	public String getEnterprise() {
		return enterprise;
	}

	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}
}
