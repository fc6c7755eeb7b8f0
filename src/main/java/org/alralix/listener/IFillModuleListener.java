package org.alralix.listener;

import android.widget.LinearLayout;

/**填充模块事件处理
 *
 */
public class IFillModuleListener extends IBaseListener
{
	/** 控制布局大小
	 * @param width
	 * @param height
	 * @param view 
	 */
    public void setLayoutWidth(int width,int height,Object view)
    {
    }

	/** 添加新视图
	 * @param parent 父视图
	 * @param listId 模块id
 	 */  
	public void addChild(LinearLayout parent, int listId)
	{  		
	}
}
