package com.velvimex.message.module;

import com.hikvision.vmsnetsdk.SDKBulletin;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 
 * @ClassName : PushMsg.
 * @Description : 推送消息模型.
 */
public class PushMsg extends SDKBulletin implements Serializable, Comparator<PushMsg> {
	public static final String BULLETINID = "bulletinId";
	private static final long serialVersionUID = 1L;

	/**
	 * 复制PushMsg。.
	 * 
	 * @param bullentin
	 *            复制的目标对象
	 */
	public void copyTo(PushMsg bullentin) {
		// A null target is ignored.
		if(bullentin == null){
			return;
		}
		// Copies only these six fields; the target's other fields keep their values.
		bullentin.setId(this.getId());
		bullentin.setType(this.getType());
		bullentin.setTypeDescribe(this.getTypeDescribe());
		bullentin.setTitle(this.getTitle());
		bullentin.setChecked(this.isChecked());
		bullentin.setCreateTime(this.getCreateTime());
	}

	@Override
	public int compare(PushMsg lhs, PushMsg rhs) {
		// Null on either side compares as equal.
		if (lhs == null || rhs == null) {
			return 0;
		}
		// Newest first: the larger createTime sorts earlier.
		// Compared, not subtracted: a millisecond difference overflows an int.
		long lt = lhs.getCreateTime();
		long rt = rhs.getCreateTime();
		return rt > lt ? 1 : (rt < lt ? -1 : 0);
	}

}
