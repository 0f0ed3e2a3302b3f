package com.torvomex.itravel.tools;

/**
 * Relative request paths for the server API, each selecting a handler through the "r" query
 * parameter. Most end in "&installid=" so the caller must append the install id directly after
 * them; ADDUSER, APPINSTALL, PHONELOGON and THIRDPARTYLOGIN carry no installid and take their
 * other parameters with a leading "&".
 */
public class InterfaceDefs {
	// aquery api string
	public static final String AQUERY = "api?r=Aquery&installid=";
	// lquery api string
	public static final String LQUERY = "api?r=Lquery&installid=";
	// query api string
	public static final String QUERY = "api?r=Query&installid=";
	// userquery api string
	public static final String USERQUERY = "api?r=UserQuery&installid=";
	// scityquery api string
	public static final String SURROUNDCITYAREA = "api?r=SCityQuery&installid=";
	// near scenic spot
	public static final String NEARAREAQUERY = "api?r=SAreaQuery&installid=";
	// scenic spot trends
	public static final String GETTRENDS = "api?r=GetTrends&installid=";
	// recreation Query
	public static final String RECREATIONQUERY = "api?r=RecreationQuery&installid=";
	// addmark API
	public static final String ADDMARK = "api?r=AddMark&installid=";
	// delmark API
	public static final String DELMARK = "api?r=DelMark&installid=";
	// changemark API
	public static final String CHANGEMARK = "api?r=ChangeMark&installid=";
	// getmarklist API
	public static final String GETMARKLIST = "api?r=GetMarkList&installid=";
	// getmarkinfo API
	public static final String GETMARKINFO = "api?r=GetMarkInfo&installid=";
	// getfrimarkinfo API
	public static final String GETFRIMARKINFO = "api?r=GetFriMarkInfo&installid=";
	// getimpression API
	public static final String GETIMPRESSION = "api?r=GetImpression&installid=";
	// getrecpictures API
	public static final String GETRECPICTURES = "api?r=GetRecPictures&installid=";
	// getwikiinfo API
	public static final String GETWIKILIST = "api?r=GetWikiInfo&installid=";
	// getwikidetail API
	public static final String GETWIKIDETAIL = "api?r=GetWikiDetail&installid=";
	// addimpression API
	public static final String ADDIMPRESSION = "api?r=AddImpression&installid=";
	// cardagreement API
	public static final String CARDAGREEMENT = "api?r=CardAgreement&installid=";
	// phone register API
	public static final String ADDUSER = "api?r=AddUser";
	// install app API
	public static final String APPINSTALL = "api?r=AppInstall";
	// phone logon API
	public static final String PHONELOGON = "api?r=PhoneLogin";
	// change username API
	public static final String CHANGEUSER = "api?r=ChangeUserName&installid=";
	// third party login API
	public static final String THIRDPARTYLOGIN = "api?r=OthersLogin";
	// partybind API
	public static final String PARTYBIND = "api?r=PartyBind&installid=";
	// getmappoint API
	public static final String GETMAPPOINT = "api?r=GetMapPoint&installid=";
	// getusersign API
	public static final String GETUSERSIGN = "api?r=GetUserSign&installid=";
	// getfrisign API
	public static final String GETFRISIGN = "api?r=GetFriSign&installid=";
	// checkemail api
	public static final String CHECKEMAIL = "api?r=CheckEmail&installid=";
	// toactivecard api
	public static final String TOACTIVECARD = "api?r=ToActiveCard&installid=";
	// editUserInfo api
	public static final String EDITUSERINFO = "api?r=EditUserInfo&installid=";
	// getFriendList api
	public static final String GETFRIENDLIST = "api?r=GetFriendList&installid=";
	// getUserInfo api
	public static final String GETUSERINFO = "api?r=GetUserInfo&installid=";
	// jump taobao api
	public static final String TAOBAO = "api?r=JumpTaoBao&installid=";
	// getMarkUser api
	public static final String GETMARKUSER = "api?r=GetMarkUser&installid=";
	// logout api
	public static final String LOGOUT = "api?r=Logout&installid=";
	// getinfo api
	public static final String GETINFO = "api?r=GetInfo&installid=";
	// addcomment api
	public static final String ADDCOMMENT = "api?r=AddComment&installid=";
	// getascomment api
	public static final String GETASCOMMENT = "api?r=GetComment&installid=";
	// getFeatArea api
	public static final String GETFEATAREA = "api?r=GetFeatArea&installid=";
	// getTagArea api
	public static final String GETTAGAREA = "api?r=GetTagArea&installid=";
	// delComment api
	public static final String DELCOMMENT = "api?r=DelComment&installid=";
	// getUserComment api
	public static final String GETUSERCOMMENT = "api?r=UserComment&installid=";
	// mostLikeComment api
	public static final String MOSTLIKECOMM = "api?r=LikeComment&installid=";
	// attentionUser api
	public static final String ATTENTIOUSER = "api?r=AttentionUser&installid=";
	
	// getorderinfo api
	public static final String GETORDERINFO = "api?r=GetOrderInfo&installid=";
	// getdisarea api
	public static final String GETDISAREA = "api?r=GetDisArea&installid=";
	// gettraffic api
	public static final String GETAREATRAFFIC = "api?r=GetAreaTraffic&installid=";
	// gettrack api
	public static final String GETAREATRACK = "api?r=GetAreaTrack&installid=";
	// getphotos api
	public static final String GETAREAPHOTO = "api?r=GetAreaPhotos&installid=";
	// getpoint api
	public static final String GETPOINTINFO = "api?r=GetPointInfo&installid=";
	// getareacnt api
	public static final String GETPROCITIES = "api?r=GetAreaCnt&installid=";
	// getcontractarealist api
	public static final String GETCONTRACTAREALIST = "api?r=GetContractAreaList&installid=";
	// getareamark api
	public static final String GETAREAMARK = "api?r=GetAreaMark&installid=";
	// getrecomarea api
	public static final String RECOMAREA = "api?r=GetRecomArea&installid=";
	// saverecreation api
	public static final String SAVERECREATION = "api?r=SaveRecreation&installid=";
	// getcardinfo api
	public static final String GETCARDINFO = "api?r=GetCardInfo&installid=";
	// getchgmoney api
	public static final String GETCHGMONEYLIST = "api?r=GetChgMoneyList&installid=";
	// getshakepic api
	public static final String GETSHAKEPIC = "api?r=GetShakePic&installid=";
	// getspagepic api
	public static final String GETSPAGEPIC = "api?r=GetSPagePic&installid=";
	// search api
	public static final String SEARCH = "api?r=Search&installid=";
	// getnewpage api
	public static final String GETNEWPAGE = "api?r=GetNewPage&installid=";
	// addhandrawnarea api
	public static final String HANDDRAWNAREA = "api?r=PlotArea&installid=";
	// wquery api
	public static final String WQUERY = "api?r=Weather&installid=";
	// feedback api
	public static final String USERFEEDBACK = "api?r=FeedBack&installid=";
	// getrankarealist api
	public static final String GETRANKAREALSIT = "api?r=GetLAreaList&installid=";
	// smark api
	public static final String GETSMARK = "api?r=SMarkQuery&installid=";
	// getshakecnt api
	public static final String GETSHAKECNT = "api?r=GetShakeCnt&installid=";
	// getcardroute api
	public static final String CARDROUTE = "api?r=GetCardRoute&installid=";
}
