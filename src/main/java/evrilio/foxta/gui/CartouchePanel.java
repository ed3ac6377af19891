/*
 * Builds a one-row status strip with a licence label on the left, the current project and a
 * heap-memory gauge sharing the centre, and the latest history message on the right. A background
 * thread samples heap usage, stores the used and committed ratios in fields under lockObject, and
 * repaints the gauge, whose custom painting reads those ratios. Lines passed to addHistoryLine
 * feed both the right-hand label and a popup that lists the whole history when that label is
 * left-clicked. The project label changes only when updateProjectInfo is called.
 */
package evrilio.foxta.gui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.GradientManager;
import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.LoggedWindow;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.ValuedColor;
import evrilio.foxta.business.HistoryLine;
import evrilio.foxta.business.VersionType;

public class CartouchePanel extends JPanel {
  private final JLabel projectLabel;
  private final JLabel _jlCompagnie;
  private final JLabel userExperienceLabel;
  /**
   * Heap used divided by the maximum heap. The refresher thread writes it and the gauge's
   * paintComponent reads it; it stays 0 until the first refresh.
   */
  private double usedMemoryRatio;
  private double committedMemoryRatio;
  /**
   * Level from the previous refresh, compared with the new one so a change is logged only once. It
   * starts at EXCELLENT, so the first refresh logs only if its computed level differs from that.
   */
  private UserExperience oldUserExperience;
  /**
   * Serialises updateUserExperienceLabel so the ratios, text, tooltip and oldUserExperience are
   * updated together.
   */
  private final Object lockObject = new Object();
  
  
  private final JLabel _jlInfo;
  /**
   * Every non-null line passed to addHistoryLine; HistoryWindow joins them in iteration order when
   * it is built.
   */
  private final List2<HistoryLine> history;
  /**
   * Most recent popup, kept so that a second left click on _jlInfo hides it instead of opening
   * another.
   */
  private HistoryWindow lastHistoryWindow;
  
  
  public CartouchePanel(String langage) {
    super(new BorderLayout());
    
    Font typo = new Font("sansserif", Font.PLAIN, 10);
    // One shade darker than the panel background, used for every label border.
    Color couleur = getBackground().darker();
    
    projectLabel = new JLabel(" ");
    projectLabel.setBorder(BorderFactory.createLineBorder(couleur));
    projectLabel.setVerticalAlignment(JLabel.BOTTOM);
    projectLabel.setFont(typo);
    
    _jlCompagnie = new JLabel(" ");
    _jlCompagnie.setBorder(BorderFactory.createLineBorder(couleur));
    _jlCompagnie.setPreferredSize(new Dimension(280, 18));
    _jlCompagnie.setMinimumSize(new Dimension(280, 18));
    _jlCompagnie.setMaximumSize(new Dimension(280, 18));
    _jlCompagnie.setVerticalAlignment(JLabel.BOTTOM);
    _jlCompagnie.setFont(typo);
    
    usedMemoryRatio = 0.d;
    committedMemoryRatio = 0.d;
    oldUserExperience = UserExperience.EXCELLENT;
    
    userExperienceLabel = new JLabel() {
      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        try {
          Graphics2D g2d = (Graphics2D)g;
          
          // The fill bar starts 4 px in and spans (width - 8) times the used ratio, so a 250 px
          // label at ratio 0.5 gets a 121 px bar. Its colour comes from GRADIENT_MANAGER for the
          // same ratio.
          g2d.setColor(GRADIENT_MANAGER.getColorForValue(usedMemoryRatio));
          g2d.fill(new Rectangle2D.Double(4, 4, (getWidth() - 8d) * usedMemoryRatio, getHeight() - 6d));
          
          g2d.setColor(COMMITTED_MEMORY_COLOR);
          g2d.setStroke(STROKE_2);
          // The committed marker is a left tick at x = 3, a top line at y = 3 and a right tick at
          // (width - 3) times the committed ratio. For example, a 250 px label at ratio 0.75 puts
          // the right tick at 185.25 px.
          g2d.draw(new Line2D.Double(3d, getHeight()/2d - 2, 3d, 3d));
          g2d.draw(new Line2D.Double(5d, 3d, (getWidth() - 3d) * committedMemoryRatio - 2, 3d));
          g2d.draw(new Line2D.Double((getWidth() - 3d) * committedMemoryRatio, getHeight()/2d - 2, (getWidth() - 3d) * committedMemoryRatio, 3d));
        }
        catch (Exception e) {}
      }
    };
    userExperienceLabel.setBorder(BorderFactory.createLineBorder(couleur));
    userExperienceLabel.setPreferredSize(new Dimension(250, 18));
    userExperienceLabel.setMinimumSize(new Dimension(250, 18));
    userExperienceLabel.setMaximumSize(new Dimension(250, 18));
    userExperienceLabel.setVerticalAlignment(JLabel.BOTTOM);
    userExperienceLabel.setFont(typo);
    
    _jlInfo = new JLabel(" ");
    _jlInfo.setBorder(BorderFactory.createLineBorder(couleur));
    _jlInfo.setPreferredSize(new Dimension(400, 18));
    _jlInfo.setMinimumSize(new Dimension(400, 18));
    _jlInfo.setMaximumSize(new Dimension(400, 18));
    _jlInfo.setVerticalAlignment(JLabel.BOTTOM);
    _jlInfo.setFont(typo);
    _jlInfo.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // A left click toggles the popup. If one is open it is hidden and the method returns;
        // otherwise a new HistoryWindow is created, which places and shows itself in its
        // constructor.
        if (SwingUtilities.isLeftMouseButton(e)) {
          if (lastHistoryWindow != null && lastHistoryWindow.isVisible()) {
            lastHistoryWindow.setVisible(false);
            return;
          }
          else lastHistoryWindow = new HistoryWindow();
        }
        
        // A right click only closes an open popup and never opens one.
        if (SwingUtilities.isRightMouseButton(e)) {
          if (lastHistoryWindow != null && lastHistoryWindow.isVisible()) lastHistoryWindow.setVisible(false);
        }
      }
    });
    history = new SmartList<>();
    
    // The huge preferred width lets the strip stretch across its container. The 280 px and 400 px
    // side labels keep their size, and the centre grid takes the rest, split evenly between
    // project and gauge.
    setPreferredSize(new Dimension(10000, 18));
    setMinimumSize(new Dimension(500, 18));
    
    add(_jlCompagnie, BorderLayout.WEST);
    
    JPanel centerPanel = new JPanel(new GridLayout(1, 2));
    add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(projectLabel);
    centerPanel.add(userExperienceLabel);
    
    add(_jlInfo, BorderLayout.EAST);
    
    // The licence text is chosen once, at construction. It is blank when Launcher has no version
    // type, the evaluation label for EVALUATION, and otherwise the company name or names from
    // DllLink.getKeyInfo() when present.
    if (Launcher.getLastGoodVersionType() == null) _jlCompagnie.setText(" ");
    else {
      if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION) {
        _jlCompagnie.setText(Resource.getLabel("licence_evaluation"));
      }
      else {
        if ((DllLink.getKeyInfo() != null) && (DllLink.getKeyInfo().getCompanyName1() != null)) {
          // With a second name, the two are joined by a space and trimmed, which drops blanks at
          // either end of the pair.
          if (DllLink.getKeyInfo().getCompanyName2() != null) {
            _jlCompagnie.setText(Resource.getLabel("licence_accordee_a_") + " : " + (DllLink.getKeyInfo().getCompanyName1() + " " + DllLink.getKeyInfo().getCompanyName2()).trim());
          }
          else {
            _jlCompagnie.setText(Resource.getLabel("licence_accordee_a_") + " : " + DllLink.getKeyInfo().getCompanyName1());
          }
        }
        else _jlCompagnie.setText(" ");
      }
    }
    
    // The refresher waits 5175 ms before the first sample, then refreshes every 914 ms while the
    // gauge is visible. An interrupt ends the thread; other exceptions from a refresh are ignored.
    new LoggedThread((Window)null, "userExperienceRefresher") {
      public void run2() {
        try {
          sleep(5175);
          
          while (true) {
            if (userExperienceLabel.isVisible()) {
              try {
                updateUserExperienceLabel();
                sleep(914);
              }
              catch (InterruptedException e) {throw e;}
              catch (Exception e) {}
            }
          }
        }
        catch (InterruptedException e) {return;}
      }
    }.start();
  }
  
  
  /**
   * Reads heap usage from the platform MemoryMXBean and turns it into the two ratios and whole
   * megabytes. It then pushes these into the gauge text and tooltip and repaints; it runs on the
   * refresher thread.
   */
  private void updateUserExperienceLabel() {
    synchronized(lockObject) {
      MemoryMXBean mmxb = ManagementFactory.getMemoryMXBean();
      MemoryUsage heapMemoryUsage = mmxb.getHeapMemoryUsage();
      
      long used = heapMemoryUsage.getUsed();
      long committed = heapMemoryUsage.getCommitted();
      long max = heapMemoryUsage.getMax();
      
      usedMemoryRatio = (double)used/max;
      committedMemoryRatio = (double)committed/max;
      
      // Megabytes are truncated. For example, used 536870912, committed 805306368 and max
      // 1073741824 bytes give " [512/768/1024]".
      int m1 = (int)(used/1024.d/1024.d);
      int m2 = (int)(committed/1024.d/1024.d);
      int m3 = (int)(max/1024.d/1024.d);
      String complement = " [" + m1 + "/" + m2 + "/" + m3 + "]";
      
      UserExperience userExperience = UserExperience.getUserExperience(usedMemoryRatio);
      
      userExperienceLabel.setText("  " + Resource.getLabel("qualite_experience_utilisateur_") + " " + userExperience.toString() + complement);
      // The log message is written only on a level change. Its French word is picked from
      // usedMemoryRatio with cut-offs 0.5, 0.8 and 0.9, so a ratio of 0.85 logs "moyenne".
      if (oldUserExperience != userExperience) Common.getLogger().info("La qualité de l'expérience utilisateur passe à " +
                                                                       (usedMemoryRatio <= .5d ? "excellente" : usedMemoryRatio <= .8d ? "bonne" : usedMemoryRatio <= .9d ? "moyenne" : "mauvaise"));
      // The three megabyte figures are passed as placeholder/value pairs for %m1, %m2 and %m3 of
      // the memoire_tip label.
      userExperienceLabel.setToolTipText(Resource.getLabel("memoire_tip", new String[] {"%m1", "" + m1, "%m2", "" + m2, "%m3", "" + m3}));
      userExperienceLabel.repaint();
      
      oldUserExperience = userExperience;
    }
  }
  
  
  /**
   * Shows "projet : business number / title" for the main frame's current project, or a blank when
   * there is none.
   */
  public void updateProjectInfo() {
    if (MainFrame.getMainFrame().getProject() == null) projectLabel.setText(" ");
    else {
      projectLabel.setText(Resource.getLabel("projet") + " : " + MainFrame.getMainFrame().getProject().getBusinessNumber() + " / " + MainFrame.getMainFrame().getProject().getTitle());
    }
  }
  
  
  /**
   * Synchronized, so concurrent callers append one batch at a time. Null entries are skipped, and
   * the label ends up showing the batch's last non-null line.
   */
  public synchronized void addHistoryLine(HistoryLine... historyLines) {
    for (HistoryLine historyLine: historyLines) {
      if (historyLine != null) {
        history.add(historyLine);
        _jlInfo.setText(historyLine.toString());
      }
    }
  }
  
  
  /**
   * Wraps a non-null message in a HistoryLine; a null message is dropped.
   */
  public void addHistoryLine(String message) {
    if (message != null) addHistoryLine(new HistoryLine(message));
  }
  
  
  /**
   * Popup listing the history as it stood when the popup was built; lines added later do not
   * appear. It hides itself on losing focus or on a right click in the text.
   */
  private class HistoryWindow extends LoggedWindow {
    private HistoryWindow() {
      super(MainFrame.getMainFrame());
      
      addWindowFocusListener(new WindowAdapter() {
        @Override
        public void windowLostFocus(WindowEvent e) {
          setVisible(false);
        }
      });
      
      JPanel mainPanel = new JPanel(new GridLayout(1, 1));
      setContentPane(mainPanel);
      
      String text = "";
      
      // Each history line becomes one text row ending with a newline.
      for (HistoryLine historyLine: history) text += historyLine.toString() + "\n";
      
      JTextArea list = new JTextArea(text);
      list.setEditable(false);
      list.setFont(new Font("Lucida Console", Font.PLAIN, 11));
      JScrollPane listScrollPane = new JScrollPane(list);
      // Putting the caret at the end scrolls the area to the newest line.
      list.setCaretPosition(text.length());
      
      mainPanel.add(listScrollPane);
      
      list.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          if (SwingUtilities.isRightMouseButton(e)) setVisible(false);
        }
      });
      
      setSize(new Dimension(580, 250));
      
      // Moving the window up by its own 250 px height from the label's screen position makes its
      // bottom edge sit on the top of _jlInfo.
      Point anchorLocation = _jlInfo.getLocationOnScreen();
      anchorLocation.y -= getSize().height;
      
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Keeps the right edge on screen. For example, a 1920 px screen and anchor x 1500 give 1500
      // + 580 > 1920, so x becomes 1340.
      if (anchorLocation.x + getSize().width > screenSize.width) anchorLocation.x = screenSize.width - getSize().width;
      
      setLocation(anchorLocation);
      
      setVisible(true);
      requestFocus();
    }
  }
  
  
  /**
   * Colour stops for the fill bar at ratios 0, 0.5, 0.8, 0.9 and 1, the same cut-offs used for the
   * log message.
   */
  private static final GradientManager GRADIENT_MANAGER = new GradientManager(new ValuedColor[] {new ValuedColor(new Color(0, 0, 255, 60), 0.d),
                                                                                                 new ValuedColor(new Color(0, 255, 0, 60), 0.5d),
                                                                                                 new ValuedColor(new Color(255, 255, 0, 100), 0.8d),
                                                                                                 new ValuedColor(new Color(255, 200, 0, 80), 0.9d),
                                                                                                 new ValuedColor(new Color(255, 0, 0, 60), 1.d)});
  private static final Stroke STROKE_2 = new BasicStroke(2f);
  /**
   * Translucent black, used for the committed-memory lines.
   */
  private static final Color COMMITTED_MEMORY_COLOR = new Color(0, 0, 0, 32);
}
