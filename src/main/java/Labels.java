/**
 * 選單與畫面文字；含「T」的行置中顯示，並略去第一個字
 */
public class Labels {
	public static final String SAVE_PROGRESS = "保存进度";
	public static final String EXIT_GAME = "退出游戏";

	//游戏秘籍（狀態7）
	public static final String[] CHEAT_MENU = {"T游戏秘籍"};
	/**
	 * introText is the question screen of state 7, and introMessage holds the tips shown once it
	 * is confirmed; StartTest and MenuTest reach the tips with FIRE.
	 */
	public static final String[] introText = {"T游戏秘籍", "查看游戏秘籍?", "确定键查看", "取消键返回"};
	public static final String[] introMessage = {"T游戏秘籍", "5键/确定键攻击", "跳起时攻击可在", "空中攻击", "吃到肉加5分", "受伤减2点体力"};

	//激活畫面（狀態3），上下鍵切換
	public static final String[] startText = {"T激活游戏", "首次进入需激活", "确定键激活", "右软键退出"};
	/**
	 * The up and down keys swap this text with startText; StartTest checks that UP changes the
	 * screen and DOWN restores the first picture.
	 */
	public static final String[] startTextAlt = {"T激活说明", "激活后进入主菜单", "以后启动不再提示"};

	//生命用完（狀態2）
	public static final String[] gameOverText = {"T生命已用完", "确定键继续游戏", "并获得3条生命", "取消键回主菜单"};
	//快速進階（狀態4）
	public static final String[] extraText = {"T快速进阶", "确定键直接过关", "取消键返回"};
	//狀態8
	public static final String[] bonusText = {"T提示", "确定键返回菜单"};

	//更多
	public static final String moreItem = "更多精彩";
	public static final String p2mItem = "游戏简介";
	public static final String grandeurItem = "关卡介绍";
	public static final String lightningItem = "攻击说明";
	public static final String imprbItem = "体力说明";
	public static final String chpItem = "得分说明";
	public static final String senseItem = "按键说明";
	public static final String eppItem = "幸运抽奖";
	/**
	 * The order here follows the …Text arrays below, which the comment above ties to states 11 to
	 * 17; MenuTest expects the i-th entry, confirmed with FIRE, to reach state 11 + i, with the
	 * lucky draw last at 17.
	 */
	public static final String[] moreItems = {p2mItem, grandeurItem, lightningItem, imprbItem, chpItem, senseItem, eppItem};

	//狀態11~17
	public static final String[] p2mText = {"T" + p2mItem, "确定键查看", "取消键返回"};
	public static final String[] grandeurText = {"T" + grandeurItem, "确定键查看", "取消键返回"};
	public static final String[] lightningText = {"T" + lightningItem, "确定键查看", "取消键返回"};
	public static final String[] imprbText = {"T" + imprbItem, "确定键查看", "取消键返回"};
	public static final String[] chpText = {"T" + chpItem, "确定键查看", "取消键返回"};
	public static final String[] senseText = {"T" + senseItem, "确定键查看", "取消键返回"};
	/**
	 * The lucky draw gives either lives or score, never both at once, as MenuTest checks over
	 * twenty draws.
	 */
	public static final String[] eppText = {"T" + eppItem, "确定键抽奖", "奖励生命或分数", "取消键返回"};

	/**
	 * Each …Result method builds a new array on every call, so a caller that changes the array it
	 * gets leaves later calls unaffected.
	 */
	public static String[] p2mResult() {
		return new String[] {"T" + p2mItem, "横版动作游戏", "共三关", "打败敌人前进"};
	}

	public static String[] grandeurResult() {
		return new String[] {"T" + grandeurItem, "每关有坑洞和墙", "掉进坑洞失去生命", "第二关有灯光", "通过第三关获胜"};
	}

	public static String[] lightningResult() {
		return new String[] {"T" + lightningItem, "跳起时攻击可在", "空中攻击"};
	}

	public static String[] imprbResult() {
		// With 12 points and 2 lost per hit, the sixth hit empties the energy, as RulesTest
		// checks.
		return new String[] {"T" + imprbItem, "体力共12点", "受伤减2点", "体力用完失去生命"};
	}

	public static String[] chpResult() {
		return new String[] {"T" + chpItem, "吃到肉加5分"};
	}

	public static String[] senseResult() {
		// The digits 4, 6, 2 and 5 act like the arrow and fire keys; GameUtil.mapKey turns
		// KEY_NUM5 into its own code, 53.
		return new String[] {"T" + senseItem, "4/左键:左跑", "6/右键:右跑", "2/上键:跳起", "5/确定键:攻击"};
	}

	//sendRequest 送出的地址與內容（佔位值）
	public static final String smsAddress = "00000";
	public static final String smsText = "start11";
}
