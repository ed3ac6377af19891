/*
 * Shows a modal window where the user picks a detected license key and sees who it is granted to,
 * its id, its type, the host serving it and its expiry. The constructor builds the layout, fills
 * the combo box through updateComboBox, then blocks in showAndWait until the window is hidden. The
 * static getLicenseKit and getAvailableProducts query the Hasp runtime three ways: the list of
 * license managers, the keys behind each non-embedded manager, and the keys seen with the default
 * scope. They parse each XML reply into a sorted product list and choose the entry matching the
 * ids last stored on the manager. Selection changes write those ids back to the manager and
 * refresh the labels through updateInfo, which reads the company name and expiry from the key
 * through DllLink; toURI percent-encodes the text of the support mail.
 */
package evrilio.foxta.gui.wizard;

import Aladdin.Hasp;

import java.awt.Desktop;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.LicenseException;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.ZipUtils;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.Manager;
import evrilio.foxta.gui.AvailableProduct;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.LicenseManager;
import evrilio.foxta.gui.LicenseManagerManager;
import evrilio.foxta.gui.ProductType;
import evrilio.foxta.gui.images.Images;

/**
 * The constructor does not return until the window is closed, because it calls showAndWait itself,
 * so creating an instance both builds and runs the dialog.
 */
public class LicenseInfoWizard extends Stage {
  
  private final Manager manager;
  private final Scene scene;
  /**
   * Holds the detected products; its selection drives both the ids stored on the manager and the
   * content of the info labels.
   */
  private final ComboBox<AvailableProduct> availableProductComboBox;
  /**
   * Takes the combo box's place in availableProductComboBoxPane when no product was detected, so
   * the user sees a message instead of an empty dropdown.
   */
  private final Label noAvailableProductLabel;  
  /**
   * Center switches between the combo box and noAvailableProductLabel on each refresh; the right
   * side permanently holds the refresh button.
   */
  private final BorderPane availableProductComboBoxPane;
  
  /**
   * These value labels are written by updateInfo and read back by the mail button's handler, so
   * the mail carries exactly what is on screen.
   */
  private final Label companyNameLabel;
  private final Label keyIdLabel;
  private final Label keyTypeLabel;
  private final Label hostnameLabel;
  private final Label expirationDateLabel;
  
  /**
   * Passed to every Hasp getInfo call in getAvailableProducts.
   */
  private static final String VENDOR_CODE = "VENDOR_CODE_PLACEHOLDER";

  /**
   * Order matters: updateComboBox runs before the remaining buttons are added so labels are filled
   * at creation, and initOwner/initModality are set before showAndWait as JavaFX requires them
   * before first show.
   */
  public LicenseInfoWizard(Launcher launcher, Manager manager) {
    this.manager = manager;

    setTitle(Resource.getLabel("information_cle_licence"));
    
    AnchorPane anchorPane = new AnchorPane();
    AnchorPane.setTopAnchor(anchorPane, 0.0);
    AnchorPane.setBottomAnchor(anchorPane, 0.0);
    AnchorPane.setLeftAnchor(anchorPane, 0.0);
    AnchorPane.setRightAnchor(anchorPane, 0.0);
    
    // mainPane is inset 20 pixels from every side of the root anchor pane, giving the whole dialog
    // a uniform margin.
    BorderPane mainPane = new BorderPane();
    anchorPane.getChildren().add(mainPane);
    AnchorPane.setTopAnchor(mainPane, 20.0);
    AnchorPane.setBottomAnchor(mainPane, 20.0);
    AnchorPane.setLeftAnchor(mainPane, 20.0);
    AnchorPane.setRightAnchor(mainPane, 20.0);
    // Fixed 700 by 350 scene; setResizable(false) further down keeps it at that size.
    scene = new Scene(anchorPane, 700, 350);
    setScene(scene);
    
    GridPane northPane = new GridPane();
    northPane.setPadding(new Insets(0, 0, 20, 0));
    mainPane.setTop(northPane);
    
    VBox centerPane = new VBox();
    mainPane.setCenter(centerPane);
    
    // Each info row is its own two-column GridPane with two 330-pixel columns, so captions and
    // values line up vertically across rows despite being separate panes.
    GridPane pane1 = new GridPane();
    pane1.add(new Label(Resource.getLabel("cle_licences_accordee_a_")), 0, 0);
    companyNameLabel = new Label();
    pane1.add(companyNameLabel, 1, 0);
    pane1.setPadding(new Insets(0, 0, 30, 0));
    pane1.setPrefWidth(660);
    pane1.getColumnConstraints().addAll(new ColumnConstraints(330), new ColumnConstraints(330));
    centerPane.getChildren().add(pane1);
    
    FlowPane pane2 = new FlowPane();
    pane2.setAlignment(Pos.CENTER_LEFT);
    pane2.getChildren().add(new Label(Resource.getLabel("informations_cle_licences_")));
    centerPane.getChildren().add(pane2);
    
    GridPane pane3 = new GridPane();
    pane3.add(new Label("• " + Resource.getLabel("numero_identification_")), 0, 0);
    keyIdLabel = new Label();
    pane3.add(keyIdLabel, 1, 0);
    pane3.setPrefWidth(660);
    pane3.getColumnConstraints().addAll(new ColumnConstraints(330), new ColumnConstraints(330));
    centerPane.getChildren().add(pane3);
    
    GridPane pane4 = new GridPane();
    pane4.add(new Label("• " + Resource.getLabel("type_cle_")), 0, 0);
    keyTypeLabel = new Label();
    pane4.add(keyTypeLabel, 1, 0);
    pane4.setPrefWidth(660);
    pane4.getColumnConstraints().addAll(new ColumnConstraints(330), new ColumnConstraints(330));
    centerPane.getChildren().add(pane4);
    
    GridPane pane5 = new GridPane();
    pane5.add(new Label("• " + Resource.getLabel("hebergee_machine_")), 0, 0);
    hostnameLabel = new Label();
    pane5.add(hostnameLabel, 1, 0);
    pane5.setPrefWidth(660);
    pane5.getColumnConstraints().addAll(new ColumnConstraints(330), new ColumnConstraints(330));
    centerPane.getChildren().add(pane5);
    
    GridPane pane6 = new GridPane();
    pane6.add(new Label("• " + Resource.getLabel("date_expiration_")), 0, 0);
    expirationDateLabel = new Label();
    pane6.add(expirationDateLabel, 1, 0);
    pane6.setPrefWidth(660);
    pane6.getColumnConstraints().addAll(new ColumnConstraints(330), new ColumnConstraints(330));
    centerPane.getChildren().add(pane6);
    
    FlowPane pane7 = new FlowPane();
    pane7.setAlignment(Pos.CENTER_LEFT);
    Button sendMailButton = new Button(Resource.getLabel("envoyer_info_mail"));
    // Builds a mailto URI by hand: the support address from the manager is appended raw, then
    // every subject and body fragment is passed through toURI so spaces, colons, newlines and
    // accented letters become valid URI escapes.
    sendMailButton.setOnAction(event -> {
      try {
        StringBuilder mailtoURIBuilder = new StringBuilder();
        mailtoURIBuilder.append(manager.getSupportMailtoURI() + "?subject=");
        mailtoURIBuilder.append(toURI("[ICL] " + Resource.getLabel("information_cle_licences")));
        mailtoURIBuilder.append("&body=");
        mailtoURIBuilder.append(toURI(Resource.getLabel("mail_genere_automatiquement_") + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("key_id_") + " " + keyIdLabel.getText() + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("type_cle_") + " " + keyTypeLabel.getText() + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("nom_machine_") + " " + hostnameLabel.getText() + "\n"));
        // The expiry text shown in the label goes through Tools.convertToPretty before encoding,
        // unlike the other values, which are sent as displayed.
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("date_expiration_") + " " + Tools.convertToPretty(expirationDateLabel.getText()) + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("cle_licences_accordee_a_") + " " + companyNameLabel.getText() + "\n\n"));
        mailtoURIBuilder.append(toURI(Resource.getLabel("merci_procurer_infos_") + "\n"));
        // These lines leave fill-in placeholders so the user completes company, names, phone and
        // problem in the mail client before sending.
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("societe_") + " " + Resource.getLabel("a_completer") + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("prenom_") + " " + Resource.getLabel("a_completer") + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("nom_") + " " + Resource.getLabel("a_completer") + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("telephone_") + " " + Resource.getLabel("a_completer") + "\n"));
        mailtoURIBuilder.append(toURI("• " + Resource.getLabel("difficulte_rencontree_") + " " + Resource.getLabel("a_completer") + "\n\n"));
        mailtoURIBuilder.append(toURI(Resource.getLabel("nous_vous_remercions") + "\n\n"));
        mailtoURIBuilder.append(toURI(Resource.getLabel("support_technique_evrilio") + "\n"));
        // Desktop.mail opens the system's default mail client with the prepared message; any IO or
        // URI syntax failure is only printed, and the dialog stays open.
        Desktop.getDesktop().mail(new URI(mailtoURIBuilder.toString()));
      } catch (IOException | URISyntaxException e) {
        e.printStackTrace();
      }
    });
    pane7.getChildren().add(sendMailButton);
    centerPane.getChildren().add(pane7);
    
    HBox buttonPane = new HBox();
    mainPane.setBottom(buttonPane);
    
    northPane.add(new Label(Resource.getLabel("choisir_cle_licences_")), 0, 0);
    availableProductComboBox = new ComboBox<>();
    availableProductComboBox.setPrefWidth(550);
    // Dropdown cells show an evaluation product in red once its stop date is before now, and every
    // other product in black; a null item shows the no-key text.
    availableProductComboBox.setCellFactory(listView -> {
      ListCell<AvailableProduct> cell = new ListCell<AvailableProduct>() {
        @Override
        protected void updateItem(AvailableProduct item, boolean empty) {
          super.updateItem(item, empty);
          if (item != null) {
            setText(item.toString());
            if (item.getProductType().isEvaluation() && item.getTimeStopAsDate() != null && item.getTimeStopAsDate().before(new Date())) {
              setStyle("-fx-text-fill: red;");
            } else {
              setStyle("-fx-text-fill: black;");
            }
          } else {
            setText(Resource.getLabel("aucune_cle_detectee"));
          }
        }
      };
      return cell;
    });
    // Every selection change stores the new key and product ids on the manager (0 for both when
    // the selection becomes null) and refreshes the labels, so the next getLicenseKit call prefers
    // this choice.
    availableProductComboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
      manager.setLastValidKeyId(newValue == null ? 0 : newValue.getKeyId());
      manager.setLastValidProductId(newValue == null ? 0 : newValue.getProductId());
      updateInfo();
    });
    noAvailableProductLabel = new Label(Resource.getLabel("aucune_cle_detectee"));
    noAvailableProductLabel.setPrefWidth(550);
    
    availableProductComboBoxPane = new BorderPane();
    availableProductComboBoxPane.setPadding(new Insets(10, 0, 0, 0));
    northPane.add(availableProductComboBoxPane, 0, 1);
    
    // First fill of the combo box and labels, done before the window is shown.
    updateComboBox();
    
    Button updateButton = new Button(Resource.getLabel("actualiser"));
    // Refresh re-runs the full Hasp query, so keys plugged in or removed while the dialog is open
    // appear after a click.
    updateButton.setOnAction(event -> updateComboBox());
    AnchorPane updateButtonPane = new AnchorPane(updateButton);
    AnchorPane.setLeftAnchor(updateButton, 20.0);
    availableProductComboBoxPane.setRight(updateButtonPane);
    
    Button lmtsButton = new Button(Resource.getLabel("ouvrir_lmts"));
    // Opens the license manager window with this dialog passed in, presumably as its owner.
    lmtsButton.setOnAction(event -> LicenseManagerManager.openWindow(this));
    buttonPane.getChildren().add(lmtsButton);
    
    Region strut = new Region();
    strut.setPrefWidth(10);
    buttonPane.getChildren().add(strut);
    
    Button faqButton = new Button(Resource.getLabel("visiter_faq"));
    faqButton.setOnAction(event -> {
      try {
        // A language code of exactly "FR" picks the French FAQ URL; any other value picks the
        // English one.
        Desktop.getDesktop().browse(new URI(manager.getLangue().equals("FR") ? manager.getFrenchFAQURL() : manager.getEnglishFAQURL()));
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    buttonPane.getChildren().add(faqButton);
    
    // This spacer absorbs all extra width, pushing the close button to the right edge while the
    // other two buttons stay left.
    Region spacer = new Region();
    HBox.setHgrow(spacer, Priority.ALWAYS);
    buttonPane.getChildren().add(spacer);
    
    Button closeButton = new Button(Resource.getLabel("fermer"));
    // hide ends showAndWait, which lets the constructor return to its caller.
    closeButton.setOnAction(event -> hide());
    buttonPane.getChildren().add(closeButton);
    
    setResizable(false);
    
    // Position is computed from the primary stage's center point: x = centerX - width / 2 and
    // likewise for y, so the dialog is centered over the launcher window.
    Stage primaryStage = launcher.getPrimaryStage();
    primaryStage.getIcons().add(Images.getFXImage(Images.FOXTA, 32));
    double centerX = primaryStage.getX() + primaryStage.getWidth() / 2.0;
    double centerY = primaryStage.getY() + primaryStage.getHeight() / 2.0;
    setX(centerX - getWidth() / 2.0);
    setY(centerY - getHeight() / 2.0);
    getIcons().add(Images.getFXImage(Images.FOXTA, 32));
    initOwner(primaryStage);
    // WINDOW_MODAL blocks input only to the owner chain (the primary stage), not to other
    // application windows.
    initModality(Modality.WINDOW_MODAL);
    showAndWait();
    
  }
  
  /**
   * Re-queries the keys, replaces the combo items, re-selects the kit's pick and mirrors its ids
   * onto the manager. The final updateInfo covers the case where selecting causes no selection
   * change, so the listener would not refresh the labels.
   */
  private synchronized void updateComboBox() {
    LicenseKit licenseKit = getLicenseKit(manager);
    // The product sequence is copied into an array so setAll receives it as varargs and fully
    // replaces the previous items.
    availableProductComboBox.getItems().setAll(licenseKit.getAvailableProducts().stream().toArray(AvailableProduct[]::new));
    if (licenseKit.getSelectedProduct() != null) {
      availableProductComboBox.getSelectionModel().select(licenseKit.getSelectedProduct());
      manager.setLastValidKeyId(licenseKit.getSelectedProduct().getKeyId());
      manager.setLastValidProductId(licenseKit.getSelectedProduct().getProductId());
    } else {
      // With nothing to select, both ids reset to 0; getLicenseKit treats non-positive ids as "no
      // preference" and falls back to the first product next time.
      manager.setLastValidKeyId(0);
      manager.setLastValidProductId(0);
    }
    if (licenseKit.getAvailableProducts().isEmpty()) {
      availableProductComboBoxPane.setCenter(noAvailableProductLabel);
    } else {
      availableProductComboBoxPane.setCenter(availableProductComboBox);
    }
    updateInfo();
  }
  
  /**
   * Ends any previous DllLink session, then fills the labels from the current selection: dashes
   * when none, a fixed evaluation label and the product's own stop date for evaluation products,
   * or data read from the key itself for the others.
   */
  private void updateInfo() {
    DllLink.logout();
    AvailableProduct selectedProduct = availableProductComboBox.getSelectionModel().getSelectedItem();
    if (selectedProduct == null) {
      companyNameLabel.setText("–");
      keyIdLabel.setText("–");
      keyTypeLabel.setText("–");
      hostnameLabel.setText("–");
      expirationDateLabel.setText("–");
      expirationDateLabel.setStyle("");
    } else {
      Date expirationDate = null;
      if (selectedProduct.getProductType().isEvaluation()) {
        companyNameLabel.setText(Resource.getLabel("licence_evaluation"));
      } else {
        // companyName stays null if login fails with any error other than 101, so the label is
        // then given null text.
        String companyName = null;
        try {
          // Logs into the selected key (with the 25 argument) so getKeyInfo can read the stored
          // company name and expiry date; logout(25) is on the success path only.
          DllLink.login(selectedProduct.getKeyId(), 25);
          DllLink.KeyInfo keyInfo = DllLink.getKeyInfo();
          String companyName1 = null, companyName2 = null;
          if (keyInfo != null) {
            expirationDate = keyInfo.getExpirationDate();
            companyName1 = keyInfo.getCompanyName1();
            companyName2 = keyInfo.getCompanyName2();
          }
          if (companyName1 != null) {
            if (companyName2 != null) {
              // Both name parts are joined with a space and trimmed, so "ACME" and "" give "ACME"
              // without a trailing space; a missing first part shows "<unknown>"-style text
              // regardless of the second.
              companyName = (companyName1 + " " + companyName2).trim();
            } else {
              companyName = companyName1;
            }
          } else {
            companyName = "<" + Resource.getLabel("inconnu") + ">";
          }
          DllLink.logout(25);
        } catch (LicenseException e) {
          // For error code 101 the exception still carries a KeyInfo, so the same name and expiry
          // extraction is done from it.
          if (e.getHaspError() == 101 && selectedProduct != null) {
            DllLink.KeyInfo keyInfo = e.getKeyInfo();
            String companyName1 = null, companyName2 = null;
            if (keyInfo != null) {
              expirationDate = keyInfo.getExpirationDate();
              companyName1 = keyInfo.getCompanyName1();
              companyName2 = keyInfo.getCompanyName2();
            }
            if (companyName1 != null) {
              if (companyName2 != null) {
                companyName = (companyName1 + " " + companyName2).trim();
              } else {
                companyName = companyName1;
              }
            } else {
              companyName = "<" + Resource.getLabel("inconnu") + ">";
            }
          }
        }
        companyNameLabel.setText(companyName);
      }
      keyIdLabel.setText("" + selectedProduct.getKeyId());
      // Monopost product types are shown as the HL key label, all others as the SL key label.
      keyTypeLabel.setText(Resource.getLabel(selectedProduct.getProductType().isMonopost() ? "hasp_hl" : "hasp_sl"));
      // For keys found with the default scope this is the NULL_LICENSE_MANAGER's hostname.
      hostnameLabel.setText(selectedProduct.getLicenseManager().getHostname());
      if (selectedProduct.getProductType().isEvaluation()) {
        Date timeStopDate = selectedProduct.getTimeStopAsDate();
        if (timeStopDate != null) {
          // Evaluation products show the full date in medium style, French or English by the
          // manager's language, in red once the stop date is past.
          expirationDateLabel.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, manager.getLangue().equals("FR") ? Locale.FRENCH : Locale.ENGLISH).format(timeStopDate));
          expirationDateLabel.setStyle("-fx-text-fill: " + (timeStopDate.before(new Date()) ? "red" : "black") + ";");
        } else {
          expirationDateLabel.setText("–");
          expirationDateLabel.setStyle("");
        }
      } else {
        if (expirationDate != null) {
          // Other products show only the month name and four-digit year of the key's expiry,
          // prefixed by the "end" label, red once that date is before now.
          expirationDateLabel.setText(Resource.getLabel("fin_date") + " " + new SimpleDateFormat("MMMMM yyyy", manager.getLangue().equals("FR") ? Locale.FRENCH : Locale.ENGLISH).format(expirationDate));
          expirationDateLabel.setStyle("-fx-text-fill: " + (expirationDate.before(new Date()) ? "red" : "black") + ";");
        } else {
          expirationDateLabel.setText("–");
          expirationDateLabel.setStyle("");
        }
      }
    }
  }
  
  /**
   * Returns a fixed snapshot of the detected products and one chosen entry. Preference order: an
   * exact key-and-product match with the stored ids, else any product on the stored key, else the
   * first product. Example: stored key 123, product 5, list [(123,7),(456,5)] gives (123,7). Any
   * exception yields an empty list and no selection.
   */
  public static LicenseKit getLicenseKit(Manager manager) {
    AvailableProduct selectedProduct = null;
    Sequence<AvailableProduct> availableProducts = null;
    try {
      availableProducts = getAvailableProducts(manager);
      if (!availableProducts.isEmpty()) {
        long lastValidKeyId = manager.getLastValidKeyId();
        int lastValidProductId = manager.getLastValidProductId();
        // Both stored ids must be positive for the exact match; a 0 in either (the value written
        // when nothing is selected) skips straight to the key-only test or the first product.
        if (lastValidKeyId > 0 && lastValidProductId > 0 && availableProducts.stream().anyMatch(availableProduct -> availableProduct.getKeyId() == lastValidKeyId && availableProduct.getProductId() == lastValidProductId)) {
          selectedProduct = availableProducts.stream().filter(availableProduct -> availableProduct.getKeyId() == lastValidKeyId && availableProduct.getProductId() == lastValidProductId).findAny().orElse(null);
        } else if (lastValidKeyId > 0 && availableProducts.stream().mapToLong(AvailableProduct::getKeyId).anyMatch(keyId -> keyId == lastValidKeyId)) {
          selectedProduct = availableProducts.stream().filter(availableProduct -> availableProduct.getKeyId() == lastValidKeyId).findAny().orElse(null);
        }
        if (selectedProduct == null) {
          selectedProduct = availableProducts.getFirst();
        }
      }
    } catch (Exception e) {
      Common.getLogger().warn(e.toString());
      availableProducts = new SmartList<>(0);
      selectedProduct = null;
    }
    
    // Effectively final copies are needed because the anonymous LicenseKit captures them; the
    // original variables are reassigned in the try and catch.
    AvailableProduct selectedProduct2 = selectedProduct;
    Sequence<AvailableProduct> availableProducts2 = availableProducts;
    return new LicenseKit() {
      @Override
      public AvailableProduct getSelectedProduct() {
        return selectedProduct2;
      }
      @Override
      public Sequence<AvailableProduct> getAvailableProducts() {
        return availableProducts2;
      }
    };
    
  }
  
  /**
   * Runs three independent Hasp queries, each wrapped in its own try, so a failure in one is
   * logged and the others still contribute; the result can therefore be partial or empty but is
   * never null.
   */
  private static Sequence<AvailableProduct> getAvailableProducts(Manager manager) {
    
    List2<LicenseManager> licenseManagers = new SmartList<>();
    
    try {
      String scope1 = "<haspscope/>";
      // On a French default locale the managers' hostname attribute is requested; otherwise only
      // the IP is requested and later used as the hostname.
      boolean frenchSystem = Locale.getDefault().toLanguageTag().contains("fr") || Locale.getDefault().toLanguageTag().contains("FR");
      String format1 = null;
      if (frenchSystem) {
        format1 = "<haspformat root=\"hasp_info\">"
                + "    <license_manager>"
                + "        <attribute name=\"id\" />"
                + "        <attribute name=\"hostname\" />"
                + "        <attribute name=\"ip\" />"
                + "        <attribute name=\"is_embedded_lm\" />"
                + "    </license_manager>"
                + "</haspformat>";
      } else {
        format1 = "<haspformat root=\"hasp_info\">"
                + "    <license_manager>"
                + "        <attribute name=\"id\" />"
                + "        <attribute name=\"ip\" />"
                + "        <attribute name=\"is_embedded_lm\" />"
                + "    </license_manager>"
                + "</haspformat>";
      }
      // Each query uses a fresh Hasp object built with 0L; the status is read with getLastError
      // immediately after getInfo and before logout, so it reflects the query itself.
      Hasp hasp1 = new Hasp(0L);
      String info1 = hasp1.getInfo(scope1, format1, VENDOR_CODE);
      int status1 = hasp1.getLastError();
      hasp1.logout();
      Common.getLogger().info("Getting LMs with status code " + status1);
      // Any non-zero status here throws, which skips phase two entirely because licenseManagers
      // stays empty; phase three still runs.
      if (status1 == 0) {
        
        SmartElement haspInfoElement1;
        try {
          // The XML string is turned back into a UTF-8 byte stream and re-read as UTF-8 so JDOM's
          // SAXBuilder can parse it; the JDOM root is then wrapped as a SmartElement for the
          // getChildren2/getAttributeValue2 helpers.
          haspInfoElement1 = XMLUtils.convertXMLTree(new SAXBuilder().build(new InputStreamReader(new ZipUtils.ReaderInputStream(new StringReader(info1)), "utf-8")).getRootElement());
        } catch (IOException e) {
          throw new Exception("Unable to read response from request", e);
        } catch (JDOMException e) {
          throw new Exception("Unable to parse response from request", e);
        }
        
        Sequence<SmartElement> licenseManagerElements = haspInfoElement1.getChildren2("license_manager");
        for (SmartElement licenseManagerElement : licenseManagerElements) {
          String id = licenseManagerElement.getAttributeValue2("id");
          String ip = licenseManagerElement.getAttributeValue2("ip");
          String hostname = null;
          if (frenchSystem) {
            hostname = licenseManagerElement.getAttributeValue2("hostname");
          } else {
            hostname = ip;
          }
          String isEmbeddedLM = licenseManagerElement.getAttributeValue2("is_embedded_lm");
          
          Common.getLogger().info("Found LM " + id + " on " + hostname + "/" + ip + (isEmbeddedLM.equals("1") ? " (embedded)" : ""));
          // Only managers whose is_embedded_lm is exactly "0" are kept; embedded ones are only
          // logged here and can still contribute keys in phase three.
          if (isEmbeddedLM.equals("0")) {
            licenseManagers.add(new LicenseManager(id, hostname, ip));
          }
        }
        
      } else {
        throw new Exception("Unable to get LMs (status: " + status1 + ")");
      }
    } catch (Exception e) {
      Common.getLogger().warn(e.toString());
    }
    
    List2<AvailableProduct> availableProducts = new SmartList<>();
    
    for (LicenseManager licenseManager : licenseManagers) {
      
      try {
        // Restricts the key query to one manager by id, so each product found can be tied to that
        // manager.
        String scope2 = "<haspscope>" + "    <license_manager id=\"" + licenseManager.getId() + "\" />" + "</haspscope>";
        String format2 = "<haspformat root=\"hasp_info\">"
                + "    <hasp>"
                + "        <attribute name=\"id\" />"
                + "        <attribute name=\"type\" />"
                + "        <product>"
                + "            <attribute name=\"id\" />"
                + "            <attribute name=\"name\" />"
                + "            <feature>"
                + "                <attribute name=\"id\" />"
                + "                <attribute name=\"usable\" />"
                + "                <attribute name=\"license\" />"
                + "            </feature>"
                + "        </product>"
                + "    </hasp>"
                + "</haspformat>";
        Hasp hasp2 = new Hasp(0L);
        String info2 = hasp2.getInfo(scope2, format2, VENDOR_CODE);
        int status2 = hasp2.getLastError();
        hasp2.logout();
        Common.getLogger().info("Getting keys for LM " + licenseManager.getId() + " with status code " + status2);
        // Status 50 is accepted without error but nothing is parsed for it, so that manager just
        // contributes no products; any other non-zero status is logged as a warning through the
        // catch below.
        if (status2 == 0 || status2 == 50) {
          
          if (status2 != 50) {
            
            SmartElement haspInfoElement2;
            try {
              haspInfoElement2 = XMLUtils.convertXMLTree(new SAXBuilder().build(new InputStreamReader(new ZipUtils.ReaderInputStream(new StringReader(info2)), "utf-8")).getRootElement());
            } catch (IOException e) {
              throw new Exception("Unable to read response from request", e);
            } catch (JDOMException e) {
              throw new Exception("Unable to parse response from request", e);
            }
            
            Sequence<SmartElement> haspElements = haspInfoElement2.getChildren2("hasp");
            Common.getLogger().info("For LM " + licenseManager.getId() + " on " + licenseManager.getHostname() + "/" + licenseManager.getIp() + ":");
            for (SmartElement haspElement : haspElements) {
              String keyId = haspElement.getAttributeValue2("id");
              // A missing or non-numeric key id throws here and the catch below drops the rest of
              // this manager's reply.
              long keyId_ = Long.parseLong(keyId);
              String keyType = haspElement.getAttributeValue2("type");
              Sequence<SmartElement> productElements = haspElement.getChildren2("product");
              Common.getLogger().info("    For key " + keyId_ + ":");
              for (SmartElement productElement : productElements) {
                String productId = productElement.getAttributeValue2("id");
                int productId_ = Integer.parseInt(productId);
                String productName = productElement.getAttributeValue2("name");
                // Products whose id ProductType does not recognise are only logged.
                if (ProductType.isFoxtaProductId(productId_, manager)) {
                  Common.getLogger().info("        Found FoXta product " + productId_ + "/" + productName + " with:");
                  Sequence<SmartElement> featureElements = productElement.getChildren2("feature");
                  // A product with no feature elements is never offered, because usable starts
                  // false when the list is empty.
                  boolean usable = !featureElements.isEmpty();
                  String featureLicenseType = "";
                  long featureTimeStart_ = 0, featureTotalTime_ = 0;
                  for (SmartElement featureElement : featureElements) {
                    String featureId = featureElement.getAttributeValue2("id");
                    int featureId_ = Integer.parseInt(featureId);
                    String featureUsable = featureElement.getAttributeValue2("usable");
                    boolean featureUsable_ = featureUsable.equals("true");
                    // Overwritten on every feature, so the last feature processed decides whether
                    // the product is treated as a trial below.
                    featureLicenseType = featureElement.getAttributeValue2("license_type");
                    if (featureUsable_) {
                      Common.getLogger().info("#           Found feature " + featureId_ + "/" + featureLicenseType + " that is usable");
                    } else {
                      Common.getLogger().info("            Found feature " + featureId_ + "/" + featureLicenseType);
                    }
                    // For professional product types one unusable feature excludes the whole
                    // product; unusable features of other types do not.
                    if (!featureUsable_ && ProductType.getProductType(productId_, manager).isProfessional()) {
                      usable = false;
                      break;
                    }
                    if (ProductType.getProductType(productId_, manager).isEvaluation() && featureLicenseType.equals("trial")) {
                      String featureTimeStart = featureElement.getAttributeValue2("time_start");
                      try {
                        // Times arrive in seconds and are scaled to milliseconds, for example
                        // "3600" becomes 3600000; a missing or non-numeric value (parseLong throws
                        // on both) becomes -1 instead of aborting.
                        featureTimeStart_ = Long.parseLong(featureTimeStart) * 1000;
                      } catch (NumberFormatException e) {
                        featureTimeStart_ = -1;
                      }
                      String featureTotalTime = featureElement.getAttributeValue2("total_time");
                      try {
                        featureTotalTime_ = Long.parseLong(featureTotalTime) * 1000;
                      } catch (NumberFormatException e) {
                        featureTotalTime_ = -1;
                      }
                    }
                  }
                  if (usable) {
                    // Trial evaluation products carry their start and total time so
                    // AvailableProduct can compute a stop date; all others use the constructor
                    // without times.
                    if (ProductType.getProductType(productId_, manager).isEvaluation() && featureLicenseType.equals("trial")) {
                      availableProducts.add(new AvailableProduct(keyId_, keyType, productId_, productName, licenseManager, featureTimeStart_, featureTotalTime_, manager));
                    } else {
                      availableProducts.add(new AvailableProduct(keyId_, keyType, productId_, productName, licenseManager, manager));
                    }
                  }
                } else {
                  Common.getLogger().info("        Found non-FoXta product " + productId_ + "/" + productName);
                }
              }
            }
          }
          
        } else {
          throw new Exception("Unable to get available keys (status: " + status2 + ")");
        }
      } catch (Exception e) {
        Common.getLogger().warn(e.toString());
      }
      
    }
    
    // The default-scope query is used to find keys not reached through a listed manager; these
    // products get NULL_LICENSE_MANAGER as their manager.
    try {
      String scope3 = "<haspscope/>";
      String format3 = "<haspformat root=\"hasp_info\">"
              + "    <hasp>"
              + "        <attribute name=\"id\" />"
              + "        <attribute name=\"type\" />"
              + "        <product>"
              + "            <attribute name=\"id\" />"
              + "            <attribute name=\"name\" />"
              + "            <feature>"
              + "                <attribute name=\"id\" />"
              + "                <attribute name=\"usable\" />"
              + "                <attribute name=\"license\" />"
              + "            </feature>"
              + "        </product>"
              + "    </hasp>"
              + "</haspformat>";
      Hasp hasp3 = new Hasp(0L);
      String info3 = hasp3.getInfo(scope3, format3, VENDOR_CODE);
      int status3 = hasp3.getLastError();
      hasp3.logout();
      Common.getLogger().info("Getting keys without LM with status code " + status3);
      if (status3 == 0 || status3 == 50) {
        
        if (status3 != 50) {
          
          SmartElement haspInfoElement3;
          try {
            haspInfoElement3 = XMLUtils.convertXMLTree(new SAXBuilder().build(new InputStreamReader(new ZipUtils.ReaderInputStream(new StringReader(info3)), "utf-8")).getRootElement());
          } catch (IOException e) {
            throw new Exception("Unable to read response from request", e);
          } catch (JDOMException e) {
            throw new Exception("Unable to parse response from request", e);
          }
          
          Sequence<SmartElement> haspElements = haspInfoElement3.getChildren2("hasp");
          for (SmartElement haspElement : haspElements) {
            String keyId = haspElement.getAttributeValue2("id");
            long keyId_ = Long.parseLong(keyId);
            String keyType = haspElement.getAttributeValue2("type");
            Sequence<SmartElement> productElements = haspElement.getChildren2("product");
            Common.getLogger().info("    For key " + keyId_ + ":");
            for (SmartElement productElement : productElements) {
              String productId = productElement.getAttributeValue2("id");
              int productId_ = Integer.parseInt(productId);
              String productName = productElement.getAttributeValue2("name");
              if (ProductType.isFoxtaProductId(productId_, manager)) {
                Common.getLogger().info("        Found FoXta product " + productId_ + "/" + productName + " with:");
                Sequence<SmartElement> featureElements = productElement.getChildren2("feature");
                boolean usable = !featureElements.isEmpty();
                String featureLicenseType = "";
                long featureTimeStart_ = 0, featureTotalTime_ = 0;
                for (SmartElement featureElement : featureElements) {
                  String featureId = featureElement.getAttributeValue2("id");
                  int featureId_ = Integer.parseInt(featureId);
                  String featureUsable = featureElement.getAttributeValue2("usable");
                  boolean featureUsable_ = featureUsable.equals("true");
                  featureLicenseType = featureElement.getAttributeValue2("license_type");
                  if (featureUsable_) {
                    Common.getLogger().info("#           Found feature " + featureId_ + "/" + featureLicenseType + " that is usable");
                  } else {
                    Common.getLogger().info("            Found feature " + featureId_ + "/" + featureLicenseType);
                  }
                  if (!featureUsable_ && ProductType.getProductType(productId_, manager).isProfessional()) {
                    usable = false;
                    break;
                  }
                  if (ProductType.getProductType(productId_, manager).isEvaluation() && featureLicenseType.equals("trial")) {
                    String featureTimeStart = featureElement.getAttributeValue2("time_start");
                    try {
                      featureTimeStart_ = Long.parseLong(featureTimeStart) * 1000;
                    } catch (NumberFormatException e) {
                      featureTimeStart_ = -1;
                    }
                    String featureTotalTime = featureElement.getAttributeValue2("total_time");
                    try {
                      featureTotalTime_ = Long.parseLong(featureTotalTime) * 1000;
                    } catch (NumberFormatException e) {
                      featureTotalTime_ = -1;
                    }
                  }
                }
                if (usable) {
                  AvailableProduct availableProduct;
                  if (ProductType.getProductType(productId_, manager).isEvaluation() && featureLicenseType.equals("trial")) {
                    availableProduct = new AvailableProduct(keyId_, keyType, productId_, productName, LicenseManager.NULL_LICENSE_MANAGER, featureTimeStart_, featureTotalTime_, manager);
                  } else {
                    availableProduct = new AvailableProduct(keyId_, keyType, productId_, productName, LicenseManager.NULL_LICENSE_MANAGER, manager);
                  }
                  // A product is added only if no entry with the same key id and product id
                  // exists, so the copy found through a named manager in phase two wins over this
                  // one.
                  if (availableProducts.stream().noneMatch(anAvailableProduct -> {
                    return (availableProduct.getKeyId() == anAvailableProduct.getKeyId() && availableProduct.getProductId() == anAvailableProduct.getProductId());
                  })) {
                    availableProducts.add(availableProduct);
                    Common.getLogger().info("        Added (new key found)");
                  } else {
                    Common.getLogger().info("        Not added (already present)");
                  }
                }
              } else {
                Common.getLogger().info("        Found non-FoXta product " + productId_ + "/" + productName);
              }
            }
          }
          
        }
      } else {
        throw new Exception("Unable to get available keys (status: " + status3 + ")");
      }
    } catch (Exception e) {
      Common.getLogger().warn(e.toString());
    }
    
    // Sorting with a null comparator uses the elements' natural ordering, so AvailableProduct's
    // own comparison decides display order and which entry getFirst returns.
    availableProducts.sort(null);
    return availableProducts;
    
  }
  
  /**
   * Percent-encodes only the listed characters, the accented ones as their UTF-8 bytes; a newline
   * becomes CRLF. Spaces are replaced first, and no later rule touches "%", so nothing is encoded
   * twice. Example: "[ICL] Clé" becomes "%5BICL%5D%20Cl%C3%A9". Any character not listed passes
   * through unchanged.
   */
  public static String toURI(String text) {
    return text
            .replace(" ", "%20")
            .replace(":", "%3A")
            .replace("'", "%27")
            .replace(",", "%2C")
            .replace("\n", "%0D%0A")
            .replace("(", "%28")
            .replace(")", "%29")
            .replace("[", "%5B")
            .replace("]", "%5D")
            .replace("é", "%C3%A9")
            .replace("à", "%C3%A0")
            .replace("°", "%C2%B0")
            .replace("•", "%E2%80%A2");
  }

}
