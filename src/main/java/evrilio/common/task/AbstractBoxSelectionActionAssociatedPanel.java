package evrilio.common.task;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.LoggedThread;

/**
 * панель, ассоциированная с действием выбора блока
 */
public abstract class AbstractBoxSelectionActionAssociatedPanel extends JPanel {
	
	/**
	 * флаг автоматического обновления панели
	 */
	protected boolean autoRefreshed = false;
	
	/**
	 * флаг того, что панель убрана
	 */
	protected boolean disposed = false;
	
	public AbstractBoxSelectionActionAssociatedPanel() {
		super(new GridLayout(1, 1));
	}
	
	/**
	 * переводит панель в режим автоматического обновления
	 * @return Сама панель
	 */
	public synchronized AbstractBoxSelectionActionAssociatedPanel autoRefresh() {

		// Repeated calls start no second updater thread; only the first call starts one.
		if (autoRefreshed) {
			return this;
		}
		
		autoRefreshed = true;
		
		new LoggedThread((Window) null, getClass().getSimpleName() + "Updater") {
			@Override
			public void run2() {
				try {
					do {
						// updatePanel always runs on the Swing event thread, never on the updater
						// thread.
						SwingUtilities.invokeLater(new Runnable() { public void run() { updatePanel(); } });
						// The loop refreshes about five times a second and ends only after
						// disposePanel sets the flag, so a panel that is never disposed keeps its
						// thread alive.
						sleep(189);
					} while (!disposed);
				} catch (InterruptedException ignored) {
				}
			}
		}.start();
		
		return this;
	}
	
	/**
	 * метод обновления панели блока
	 */
	public abstract void updatePanel();
	
	/**
	 * завершение обновления панели блока
	 */
	public void disposePanel() {
		// disposed is not volatile and is written without the lock, so the updater may see the
		// change late and do one more refresh.
		disposed = true;
	}
	
}
