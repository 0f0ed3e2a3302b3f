/*
 * Builds background tasks that run account operations through vsapi: binding or verifying a phone
 * number, sign-up, password reset, profile updates and password change. getUserInfoBusinessTask
 * picks the task class and attaches a listener. Each task calls vsapi on the worker thread inside
 * locks held by this instance, so calls of the same kind from its tasks never overlap. Non-zero
 * vsapi results are mapped to the error constants and published as progress, which reaches the
 * listener's onError, while the returned code reaches onPostExecute. After cancelTask, progress
 * and result are no longer forwarded.
 */
package net.torverex.android.library.logic;

import com.fenmeto.jni.vsapi;
import com.fenmeto.util.Misc;

/**
 * UserInfoBusiness, maybe singleton.
 * 
 */
public class UserInfoBusiness {
	private static UserInfoBusiness m_instance = null;

	/**
	 * Lazily creates one instance; tasks are inner classes and use its lock objects.
	 */
	public static UserInfoBusiness getInstance() {
		if (m_instance == null) {
			m_instance = new UserInfoBusiness();
		}
		return m_instance;
	}

	/**
	 * There is one lock per kind of vsapi call, and a task holds each lock only for its own call,
	 * so a multi-step task can interleave with other tasks between its steps.
	 */
	private Object lockerSignupTask = new Object();
	private Object lockerProfileTask = new Object();
	private Object lockerSigninTask = new Object();

	public UserInfoBusinessTask getUserInfoBusinessTask(UserInfoBusinessTaskType tt, UserInfoBusinessTask.TaskListener listener) {
		UserInfoBusinessTask task = null;
		switch (tt) {
		case BindPhoneNoTask:
			task = new BindPhoneNoTask();
			break;
		case VerifyPhoneNoTask:
			task = new VerifyPhoneNoTask();
			break;
		case UpdateUserInfoTask:
			task = new UpdateUserInfoTask();
			break;
		case RegisterTask:
			// Register and reset share SignUpTask and differ only in the request value, 1 or 2,
			// passed as signUp's last argument.
			task = new SignUpTask(1);
			break;
		case ResetPasswordTask:
			task = new SignUpTask(2);
			break;
		case SetPasswordTask:
			task = new SetPasswordTask();
			break;
		default:
			break;
		}
		if(task != null){
			task.setTaskListener(listener);
		}
		return task;
	}

	public enum UserInfoBusinessTaskType {
		BindPhoneNoTask,
		VerifyPhoneNoTask,
		UpdateUserInfoTask,
		RegisterTask,
		ResetPasswordTask,
		SetPasswordTask
	}
	
	public static abstract class UserInfoBusinessTask extends MyAsyncTask{
		private TaskListener m_l = null;
		public void setTaskListener(TaskListener listener){
			m_l = listener;
		}
		
        protected void onCustomPreExecute(){
        	if(m_l != null){
        		m_l.onPreExecute();
        	}
        }
        
        /**
         * Progress values carry only error codes, so they are forwarded to onError.
         */
        protected void onCustomProgress(Integer ... values){
        	if(m_l != null){
        		m_l.onError(values);
        	}
        }
        
        protected void onCustomPostExecute(Integer result){
        	if(m_l != null){
        		m_l.onPostExecute(result);
        	}
        }
        
        public interface TaskListener{
        	void onPreExecute();
        	void onError(Integer... values);
        	void onPostExecute(Integer result);
        }
	}
	
	private static final int RETCODE_EXISTS_PHONE_NO = 505;
	private static final int RETCODE_WRONG_AUTH_CODE = 507;
	
	public class BindPhoneNoTask extends UserInfoBusinessTask {
		private String phoneNo;
		
		@Override
		protected void onPreExecute() {
			onCustomPreExecute();
		}
		@Override
		protected Integer doInBackground(Object... params) {
			int ret = 0;
			// params[0] is the phone number; the profile call must return 0 before signUp is tried
			// with 2 as its last argument.
			phoneNo = (String) params[0];
			synchronized(lockerProfileTask){
				if(isRunning()){
					ret = vsapi.profile(0, null, null, -1, null, phoneNo, null, null, 0);
					// Negative profile results are published as network errors, and positive ones
					// as a repeated phone number.
					if (ret != 0) {
						if (ret < 0)
							this.publishProgress(UserInfoBusiness.PROFILE_ERROR_NETWORK);
						else
							this.publishProgress(UserInfoBusiness.PROFILE_ERROR_REPEATED_PHONE);
					}
				}
				lockerProfileTask.notifyAll();
			}
			if (0 == ret) {
				synchronized (lockerSignupTask) {
					if(isRunning()){
						ret = vsapi.signUp(null, null, 0, phoneNo, null, 2);
						if (ret != 0) {
							if (ret < 0)
								this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_NETWORK);
							else if (ret > 0)
								this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_OTHER);
						}
					}
					lockerSignupTask.notifyAll();
				}
			}
			else{
				// A failed profile step marks the task cancelled, so onPostExecute does not
				// forward the result.
				this.cancelTask();
			}
			return ret;
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			if (isRunning()) {
				this.onCustomProgress((Integer) progress[0]);
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (isRunning()) {
				onCustomPostExecute((Integer) result);
			}
		}
	}
	
	public class VerifyPhoneNoTask extends UserInfoBusinessTask {
		
		@Override
		protected void onPreExecute() {
			onCustomPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			String phoneNo = (String)params[0];
			// params[1] must be an Integer; it is passed to signUp in the position that other
			// tasks use for the request value.
			int verifyCode = (Integer) params[1];
			int ret = 0;
			synchronized (lockerSignupTask) {
				if(isRunning()){
					ret = vsapi.signUp(null, null, 0, phoneNo, null, verifyCode);
					if (ret != 0) {
						// The 507 check comes before the generic positive case, so a wrong code is
						// reported as SIGNUP_ERROR_BAD_VERIFY rather than SIGNUP_ERROR_OTHER; for
						// example, 507 is published as 6.
						if (ret < 0)
							this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_NETWORK);
						else if (RETCODE_WRONG_AUTH_CODE == ret)
							this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_BAD_VERIFY);
						else if (ret > 0)
							this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_OTHER);
					}
				}
				lockerSignupTask.notifyAll();
			}
			return ret;
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			if (isRunning()) {
				this.onCustomProgress((Integer) progress[0]);
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (isRunning()) {
				onCustomPostExecute((Integer) result);
			}
		}
	}
	
	public class UpdateUserInfoTask extends UserInfoBusinessTask {
		
		@Override
		protected void onPreExecute() {
			onCustomPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			// Params in order are a Boolean sign-in flag, phone, nickname, old password and new
			// password; both passwords go through Misc.encode with "MD5" before use.
			boolean bShouldSignIn = (Boolean) params[0];
			String phoneNo = (String)params[1];
			String nickName = (String)params[2];
			String oldPwd = Misc.encode((String) params[3], "MD5");
			String pwd = (String) params[4];
			pwd = Misc.encode(pwd, "MD5");
			int ret = -1;
			
			if(bShouldSignIn){
				synchronized (lockerSigninTask) {
					if(isRunning()){
						ret = vsapi.signIn(null,  0L,null, null,null, phoneNo, oldPwd, 0);
						if (ret > 0)
							this.publishProgress(UserInfoBusiness.SIGNIN_ERROR_NETWORK);
						else if (ret < 0)
							this.publishProgress(UserInfoBusiness.SIGNIN_ERROR_OTHER);
					}
				}
			}
			
			// The profile update runs whatever the sign-in returned, and its code replaces the
			// sign-in result as the task's return value.
			synchronized (lockerProfileTask) {
				if(isRunning()){
					ret = vsapi.profile(0, null, nickName, -1, null, null, oldPwd, pwd, 0);
					if (ret < 0)
						this.publishProgress(UserInfoBusiness.PROFILE_ERROR_NETWORK);
					else if (ret > 0)
						this.publishProgress(UserInfoBusiness.PROFILE_ERROR_OTHER);
				}
				lockerProfileTask.notifyAll();
			}
			return ret;
		}
		
		@Override
		protected void onProgressUpdate(Object... progress) {
			if (isRunning()) {
				this.onCustomProgress((Integer) progress[0]);
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (isRunning()) {
				onCustomPostExecute((Integer) result);
			}
		}
	}
	
	public class SetPasswordTask extends UserInfoBusinessTask{

		@Override
		protected void onPreExecute() {
			// A task cancelled before it starts does not notify onPreExecute, unlike the bind,
			// verify and update tasks.
			if(isRunning()){
				onCustomPreExecute();
			}
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int liRet = -1;
			// Params are the old password, the new password and the phone number; both passwords
			// are encoded with "MD5" before the sign-in and profile calls.
			String oldPwd = Misc.encode((String)params[0], "MD5");		//原密码
			String newPwd = Misc.encode((String)params[1], "MD5");		//新密码
			String phoneNo = (String)params[2];
			synchronized(lockerSigninTask)
			{
				if(isRunning()){
					liRet = vsapi.signIn(null, 0L, null , null , null, phoneNo, oldPwd, 0);
					if(liRet>0)
					{
						this.publishProgress(UserInfoBusiness.SIGNIN_ERROR_NETWORK);
					}
					else if(liRet<0)
					{
						this.publishProgress(UserInfoBusiness.SIGNIN_ERROR_OTHER);
					}
				}
			}
			// The password change is attempted only when sign-in returned 0; otherwise the task
			// cancels itself and its result is not forwarded.
			if(0 == liRet){
				synchronized(lockerProfileTask){
					if(isRunning()){
						liRet = vsapi.profile(0, null, null, -1, null, null, oldPwd, newPwd, 0);
						if(liRet < 0 )
						{
							this.publishProgress(UserInfoBusiness.PROFILE_ERROR_NETWORK);
						}
						else if(liRet >0)
						{
							this.publishProgress(UserInfoBusiness.PROFILE_ERROR_OTHER);
						}
						
					}
					lockerProfileTask.notifyAll();
				}
				
			}
			else{
				this.cancelTask();
			}
			return liRet;
		}

		@Override
		protected void onProgressUpdate(Object... objects) {
			if (isRunning()) {
				this.onCustomProgress((Integer) objects[0]);
			}
		}

		
		@Override
		protected void onPostExecute(Object param) {
			int result = (Integer)param;
			if (isRunning()) {
				onCustomPostExecute(result);
			}
		}

	}
	
	public class SignUpTask extends UserInfoBusinessTask {
		
		/**
		 * 1 means registration and 2 means password reset, as chosen in getUserInfoBusinessTask.
		 */
		int m_request = 1;
		public SignUpTask(int request){
			m_request = request;
		}
		
		@Override
		protected void onPreExecute() {
			if (isRunning()) {
				onCustomPreExecute();
			}
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			int liRet = -1;
			String phoneNo = (String)params[0];
			synchronized(lockerSignupTask)
			{
				if(isRunning()){
					liRet = vsapi.signUp(null, null, 0, phoneNo, null, m_request);
					// 505 is tested first because it is positive and would otherwise fall into
					// SIGNUP_ERROR_OTHER; for example, 505 is published as 7.
					if(RETCODE_EXISTS_PHONE_NO == liRet)
					{	
						this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_EXISTS_PHONE_NO);
					}
					else if(liRet < 0)
					{
						this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_NETWORK);
					}
					else if(liRet > 0)
					{
						this.publishProgress(UserInfoBusiness.SIGNUP_ERROR_OTHER);
					}	
				}
				lockerSignupTask.notifyAll();
			}
			
			return liRet;
		}
		
		@Override
		protected void onProgressUpdate(Object... params) {
			int progress = (Integer) params[0];
			if (isRunning()) {
				onCustomProgress(progress);
			}
		}
		
		@Override
		protected void onPostExecute(Object param) {
			int result = (Integer)param;
			if (isRunning()) {
				onCustomPostExecute(result);
			}
		}
	}
	
	/**
	 * The error codes are distinct across profile (1-3), sign-up (4-7) and sign-in (8-9), so a
	 * single onError handler can tell which step failed; SUCCESS matches the 0 that the tasks
	 * treat as success.
	 */
	public static final int PROFILE_ERROR_NETWORK = 1;
	public static final int PROFILE_ERROR_REPEATED_PHONE = 2;
	public static final int PROFILE_ERROR_OTHER= 3;
		
	public static final int SIGNUP_ERROR_NETWORK = 4;
	public static final int SIGNUP_ERROR_OTHER = 5;
	public static final int SIGNUP_ERROR_BAD_VERIFY = 6;
	public static final int SIGNUP_ERROR_EXISTS_PHONE_NO = 7;

	public static final int SIGNIN_ERROR_NETWORK = 8;
	public static final int SIGNIN_ERROR_OTHER= 9;

	public static final int SUCCESS= 0;
		
}
