/*
 * Base class whose callBack, given an entity id and a listener object, does nothing unless
 * overridden.
 */
package org.alralix.listener;

/**事件处理
 *
 */
public abstract class IBaseListener
{
	public void callBack(int entityId , Object listener)
	{
	}	
}
