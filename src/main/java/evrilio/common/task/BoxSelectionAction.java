package evrilio.common.task;

/**
 * действие, вызываемое при выборе блока
 */
public interface BoxSelectionAction {

	/**
	 * выполняет действие
	 */
	void action();

	/**
	 * @return Панель, ассоциированная с действием
	 */
	AbstractBoxSelectionActionAssociatedPanel getAssociatedPanel();
	
}
