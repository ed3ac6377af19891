package evrilio.common.task;

/**
 * задача, выводящая сообщения о ходе выполнения на проекцию
 */
public interface Task extends Runnable {
	
	/**
	 * @return Завершилась ли задача
	 */
	boolean isFinished();

	/**
	 * @return Завершилась ли задача с ошибкой
	 */
	boolean isOnError();
	
	/**
	 * останавливает задачу с пометкой о завершении
	 */
	void stop();
	
	/**
	 * @param whiteboard Проекция для вывода сообщений
	 * @return Сама задача
	 */
	Task setWhiteboard(Whiteboard whiteboard);
	
	/**
	 * обновляет сообщения на проекции
	 */
	void updateMessages();
	
}
