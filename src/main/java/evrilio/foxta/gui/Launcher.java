package evrilio.foxta.gui;

import java.awt.Font;
import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.jvnet.substance.fonts.FontSet;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.LicenseException;
import evrilio.common.Resource;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.LicenseInfoWizard;
import evrilio.foxta.gui.wizard.LicenseKit;

/**
 * Point de départ de l'application.<br>
 * <br>
 * Initialise le logger (Common) et les libellés (Resource), démarre JavaFX (dont la fenêtre
 * primaire porte l'écran d'accueil et sert de propriétaire à la fenêtre des licences), lit la
 * configuration (Manager, hors du thread Swing), applique la police, cherche la licence puis
 * ouvre la fenêtre principale, avec le fichier passé en argument s'il y en a un.<br>
 * <br>
 * La licence retenue est la dernière vérifiée avec succès : null lorsque aucune clé ne donne
 * accès au logiciel, ce qui est le mode démonstration.<br>
 * <br>
 * This class must not extend javafx.application.Application: JavaFX is on the class path, and a
 * main class extending Application is refused there. The toolkit is started with
 * Platform.startup instead.
 */
public class Launcher
{
	/**
	 * Base name of the label bundle (evrilio/foxta/gui/labels*.properties in the resources).
	 */
	public static final String LABEL_BUNDLE = "evrilio.foxta.gui.labels";

	/**
	 * Feature of the key that gives access to the software itself; the version is then given by
	 * the complementary feature code of its VersionType.
	 */
	private static final int MAIN_FEATURE_CODE = 25;

	/**
	 * Written on the main thread during detectLicense; volatile so that a reader on another thread
	 * sees the last write.
	 */
	private static volatile VersionType lastGoodVersionType = null;
	private static volatile DllLink.LicenseType lastGoodLicenseType = null;

	private final Manager manager;
	private final Stage primaryStage;

	private Launcher(Manager manager, Stage primaryStage)
	{
		this.manager = manager;
		this.primaryStage = primaryStage;
	}

	/**
	 * @param args an optional project file to open.
	 */
	public static void main(String[] args)
	{
		// Only the first argument is used; any others are ignored.
		final File fileToLoad = args.length > 0 ? new File(args[0]) : null;
		// AWT opens the X display before the JavaFX toolkit, which then shares it; the other
		// order crashes the AWT event thread on Linux.
		java.awt.Toolkit.getDefaultToolkit();

		// French first, the default language of the settings; the settings may ask for English.
		initializeLabels(Locale.FRENCH);
		// The title comes from the French labels, since the settings are read only later.
		Common.init(Resource.getLabel("titre_general"), MainFrame.FOXTA_VERSION, false);
		Thread.setDefaultUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);

		try
		{
			final Stage primaryStage = startJavaFX();

			// The manager reads the settings and may wait on the Swing thread (invokeAndWait) to
			// report a missing configuration, so it is created here, on the main thread.
			final Manager manager = new Manager();
			// Any language other than "FR", null included, switches the labels to English.
			if (!"FR".equals(manager.getLangue()))
				initializeLabels(Locale.ENGLISH);

			// Waits until the fonts are in the defaults, so that no Swing window is built with the
			// look-and-feel fonts.
			SwingUtilities.invokeAndWait(() -> applyFontPolicy(new FoxtaFontPolicy()));

			Launcher launcher = new Launcher(manager, primaryStage);
			// Runs on the main thread and may block there until the licence dialog closes; on the
			// JavaFX thread, that wait would stop the dialog from ever running.
			launcher.detectLicense();

			// The splash is only queued to hide on the JavaFX thread, so it may still show while
			// the main window is built.
			SwingUtilities.invokeLater(() -> {
				Platform.runLater(primaryStage::hide);
				MainFrame.getMainFrame(manager, fileToLoad);
			});
		}
		catch (Throwable t)
		{
			// A startup failure is logged and the main window is not opened.
			Common.getLogger().error(t);
		}
	}

	/**
	 * @return the version of the licence last checked with success, or null when no licence was
	 * found (demonstration mode).
	 */
	public static VersionType getLastGoodVersionType()
	{
		return lastGoodVersionType;
	}

	/**
	 * @return the kind of licence last checked with success, or null when no licence was found.
	 */
	public static DllLink.LicenseType getLastGoodLicenseType()
	{
		return lastGoodLicenseType;
	}

	/**
	 * @return the JavaFX primary stage (the splash screen, which owns the licence dialog).
	 */
	public Stage getPrimaryStage()
	{
		return primaryStage;
	}

	private static void initializeLabels(Locale locale)
	{
		try
		{
			Resource.initialize(LABEL_BUNDLE, locale);
		}
		catch (MissingResourceException e)
		{
			// Without the bundle every label shows its key.
			Common.getLogger().error(e);
		}
	}

	/**
	 * Starts the JavaFX toolkit and builds the primary stage, shown as the splash screen until the
	 * main window opens. JavaFX stays alive when its windows are closed: the licence dialog and
	 * the JavaFX panels of the main window use it later.
	 */
	private static Stage startJavaFX() throws Exception
	{
		// Carries the stage, or the failure to build it, from the JavaFX thread back to the main
		// thread.
		CompletableFuture<Stage> stageFuture = new CompletableFuture<>();
		Runnable stageBuilder = () -> {
			try
			{
				Stage stage = new Stage(StageStyle.UNDECORATED);
				stage.setTitle(Resource.getLabel("titre_general") + " v" + MainFrame.FOXTA_VERSION);
				StackPane pane = new StackPane();
				try
				{
					pane.getChildren().add(new ImageView(Images.getFXImage(Images.SPLASH_PNG, 1.0)));
					stage.getIcons().add(Images.getFXImage(Images.FOXTA, 32));
				}
				catch (RuntimeException e)
				{
					// An image that cannot be read leaves the title alone on the splash screen.
					Common.getLogger().warn("Splash image unavailable: " + e);
					pane.getChildren().setAll(new Label(stage.getTitle()));
					// Without the image the label alone would give a very small window.
					pane.setPrefSize(400, 150);
				}
				stage.setScene(new Scene(pane));
				stage.centerOnScreen();
				stage.show();
				stageFuture.complete(stage);
			}
			catch (Throwable t)
			{
				stageFuture.completeExceptionally(t);
			}
		};
		try
		{
			// Platform.startup runs the builder on the JavaFX thread once the toolkit has started,
			// and throws IllegalStateException when the toolkit is already running.
			Platform.startup(stageBuilder);
		}
		catch (IllegalStateException e)
		{
			// The toolkit is already running.
			Platform.runLater(stageBuilder);
		}
		// Set before the splash is ever hidden, so hiding the last JavaFX window does not end the
		// toolkit.
		Platform.setImplicitExit(false);
		// Blocks until the splash is shown; a failure in the builder comes out here as an
		// ExecutionException.
		return stageFuture.get();
	}

	/**
	 * Gives every font of the Swing look and feel the face and size of the font policy.
	 */
	private static void applyFontPolicy(FoxtaFontPolicy fontPolicy)
	{
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		FontSet fontSet = fontPolicy.getFontSet(UIManager.getLookAndFeel().getName(), defaults);
		Font font = fontSet.getControlFont();
		// Works on a copy of the keys, so the loop never walks a key set that put may change; only
		// FontUIResource values are replaced, so fonts set explicitly as plain Font stay.
		for (Object key : defaults.keySet().toArray())
		{
			if (defaults.get(key) instanceof FontUIResource)
				UIManager.put(key, new FontUIResource(font));
		}
	}

	/**
	 * Looks for a key that gives access to the software and keeps its version. Without any key,
	 * nothing is asked: the software runs in demonstration mode. When a key is found but refused,
	 * an update of its licence is looked for, then the licence dialog is shown so that the user
	 * can choose another key or open the licence manager, and the key then chosen is checked.
	 */
	private void detectLicense()
	{
		// Reset first, so a failed detection leaves demonstration mode rather than an earlier
		// result.
		lastGoodVersionType = null;
		lastGoodLicenseType = null;

		AvailableProduct product = LicenseInfoWizard.getLicenseKit(manager).getSelectedProduct();
		if (product == null)
		{
			Common.getLogger().info("No licence key found: demonstration mode");
			return;
		}
		if (checkLicense(product))
			return;

		// The update is applied only when one exists, and the key is checked again only when the
		// update was applied.
		if (LicenseManagerManager.updateExists(product.getKeyId(), primaryStage)
				&& LicenseManagerManager.applyUpdate(product.getKeyId(), primaryStage)
				&& checkLicense(product))
			return;

		showLicenseInfoWizard();
		// Read again, since the user may have chosen another key in the dialog.
		LicenseKit licenseKit = LicenseInfoWizard.getLicenseKit(manager);
		if (licenseKit.getSelectedProduct() == null || !checkLicense(licenseKit.getSelectedProduct()))
			Common.getLogger().info("No valid licence: demonstration mode");
	}

	/**
	 * Logs in to the key, to the feature of the software and then to the feature of the version
	 * of the product. Both must be granted; the version is then kept as the last good one, and
	 * the sessions stay open (the licensee shown on screens and printouts is read from them). An
	 * expired evaluation is refused without asking the key.
	 */
	private static boolean checkLicense(AvailableProduct product)
	{
		ProductType productType = product.getProductType();
		if (productType == null)
			return false;
		// An expired evaluation is refused before any login is made.
		if (productType.isEvaluation() && product.isExpired())
		{
			Common.getLogger().info("Evaluation licence of key " + product.getKeyId() + " has expired");
			return false;
		}

		VersionType versionType;
		// Evaluation is tested first; a product that is neither evaluation, complete nor LT counts
		// as PILES.
		if (productType.isEvaluation())
			versionType = VersionType.EVALUATION;
		else if (productType.isComplete())
			versionType = VersionType.COMPLETE;
		else if (productType.isLT())
			versionType = VersionType.LT;
		else
			versionType = VersionType.PILES;

		DllLink.LicenseType licenseType;
		if (productType.isMonopost())
			licenseType = DllLink.LicenseType.MONOPOST_LICENSE_WITH_HL;
		else if (productType.isNetwork())
			licenseType = DllLink.LicenseType.NETWORK_LICENSE_WITH_HL;
		else
			licenseType = DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK;

		// The main feature is logged in first, then the version feature; a refusal of either calls
		// logout and refuses the licence.
		Attempt[] attempts = {
			new Attempt(MAIN_FEATURE_CODE, licenseType),
			new Attempt(versionType.getComplementaryFeatureCode(), licenseType)
		};
		for (Attempt attempt : attempts)
		{
			try
			{
				DllLink.login(product.getKeyId(), attempt.getFeatureCode());
			}
			catch (LicenseException e)
			{
				Common.getLogger().info("Licence refused by key " + product.getKeyId() + " for feature " + attempt.getFeatureCode() + ": " + e.getMessage());
				DllLink.logout();
				return false;
			}
		}

		// The version is read back from the feature code of the last attempt; a code with no
		// matching VersionType refuses the licence.
		VersionType grantedVersionType = VersionType.getVersionType(attempts[attempts.length - 1].getFeatureCode());
		if (grantedVersionType == null)
		{
			DllLink.logout();
			return false;
		}
		lastGoodVersionType = grantedVersionType;
		lastGoodLicenseType = attempts[attempts.length - 1].getLicenseType();
		Common.getLogger().info("Licence granted by key " + product.getKeyId() + ": " + grantedVersionType.name() + " (" + productType.name() + ")");
		return true;
	}

	/**
	 * Shows the licence dialog (a JavaFX window owned by the primary stage) and waits until it is
	 * closed.
	 */
	private void showLicenseInfoWizard()
	{
		// Counted down in finally, so the main thread is released once the dialog constructor
		// returns, even when it throws.
		CountDownLatch closed = new CountDownLatch(1);
		Platform.runLater(() -> {
			try
			{
				new LicenseInfoWizard(this, manager);
			}
			catch (Throwable t)
			{
				Common.getLogger().error(t, primaryStage);
			}
			finally
			{
				closed.countDown();
			}
		});
		try
		{
			closed.await();
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored, and detection goes on without waiting for the
			// dialog.
			Thread.currentThread().interrupt();
		}
	}
}
