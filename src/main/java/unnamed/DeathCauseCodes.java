package unnamed;

import static unnamed.MortalityReportPanel.ReportBuilder.formatFloat;
import static unnamed.MortalityReportPanel.ReportBuilder.formatInt;
import static unnamed.MortalityReportPanel.ReportBuilder.ratePer100k;

import java.io.IOException;
import java.net.URL;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ru.medsoftpro.dialog.ProgressDialog;
import ru.medsoftpro.util.InterformListener;
import ru.medsoftpro.util.SUtil;
import ru.medsoftpro.util.ToupleThree;

/**
 * Report form with two tables. The first pairs tableRows with the ten summary headers; the second
 * pairs summaryRows with the four detail headers.
 * It is the by-rubric report (Общие → по рубрикам); its variants are subclasses that only pass the
 * flags: working age (condition 130, rates on the working-age population), comparative (two
 * periods side by side) and prognosis (counts projected to the whole year).
 */
public class DeathCauseCodes implements PanelProvider
{
  /** Type keys of the main causes, as MortalityReportPanel and ReportWindow map them to their XML resources. */
  public static final Integer CIRCULATORY = 10;
  public static final Integer DIGESTIVE = 20;
  public static final Integer EXTERNAL = 30;
  public static final Integer NEOPLASMS = 40;
  public static final Integer RESPIRATORY = 50;
  public static final Integer GENITOURINARY = 60;
  
  private final JFrame frame;
  private final String title;
  private final boolean workingAge;
  private final boolean comparative;
  private final boolean prognosis;
  private IntervalsPanel panel;
  private InterformListener listener;
  private ReportState state;
  private boolean finished;
  private Map<Integer, List<String>> tableRows;
  private Map<Integer, List<String>> summaryRows;
  
  public DeathCauseCodes(JFrame frame, InterformListener listener)
  {
    this(frame, listener, "Анализ смертности по рубрикам МКБ-10", false, false, false);
  }
  
  protected DeathCauseCodes(JFrame frame, InterformListener listener, String title, boolean workingAge, boolean comparative, boolean prognosis)
  {
    this.frame = frame;
    this.listener = listener;
    this.title = title;
    this.workingAge = workingAge;
    this.comparative = comparative;
    this.prognosis = prognosis;
    this.panel = new IntervalsPanel();
    this.panel.configure(frame, comparative ? 102 : 101, title, new CloseListener());
    // Restores the periods saved by the last refresh() under the class name of the variant.
    String saved = PreferencesStore.getStringOrEmpty(getClass().getName(), "options1");
    if ((saved != null) && (!saved.isEmpty())) {
      this.panel.setInterval1((Interval)FormSerializer.deserialize(saved));
    }
    saved = PreferencesStore.getStringOrEmpty(getClass().getName(), "options2");
    if (comparative && (saved != null) && (!saved.isEmpty())) {
      this.panel.setInterval2((Interval)FormSerializer.deserialize(saved));
    }
  }
  
  @Override
  public final void refresh()
  {
    // The period is needed (both periods for the comparative variants). Without it, the
    // listener gets PanelProvider.NO_PERIOD.
    if (this.panel.interval1 == null || comparative && this.panel.interval2 == null)
    {
      this.listener.action(PanelProvider.NO_PERIOD);
      return;
    }
    PreferencesStore.putString(getClass().getName(), "options1", FormSerializer.serialize(this.panel.interval1));
    if (comparative) {
      PreferencesStore.putString(getClass().getName(), "options2", FormSerializer.serialize(this.panel.interval2));
    }
    this.finished = false;
    // Ten summary columns, one row per period (with the period's name first in the comparative
    // variants); the detail has group and name, then total and rate per period.
    this.tableRows = ReportUtils.createResultMap(comparative ? 11 : 10);
    this.summaryRows = ReportUtils.createResultMap(2 + 2 * intervals().size());
    for (Interval interval : intervals()) {
      if (interval.firstValue == null)
      {
        SUtil.Msgbox(this.frame, "Не внесены данные населения");
        return;
      }
    }
    this.state = new ReportState();
    ReportState.ReportWorker worker = this.state.new ReportWorker();
    worker.execute();
    worker.progressDialog.setVisible(true);
  }
  
  @Override
  public final boolean isComplete()
  {
    return this.finished;
  }
  
  private List<Interval> intervals()
  {
    return comparative ? Arrays.asList(this.panel.interval1, this.panel.interval2) : Arrays.asList(this.panel.interval1);
  }
  
  private String getDetailHtml()
  {
    // Period header (periods, for the comparative variants) with the report's title. It heads
    // only the first table.
    return comparative ? ReportUtils.buildPeriodsHeader(this.title, this.panel.interval1, this.panel.interval2)
      : ReportUtils.buildPeriodHeader(this.title, this.panel.interval1);
  }
  
  @Override
  public final String getText()
  {
    // Two line breaks separate the tables, and the second table has no title.
    return ReportUtils.buildHtmlTable(this.tableRows, buildSummaryRows(), buildSummaryWidths(), getDetailHtml()) + "<br/><br/>" + ReportUtils.buildHtmlTable(this.summaryRows, 
      buildDetailHeaders(), buildDetailWidths(), null);
  }
  
  @Override
  public final JPanel getPanel()
  {
    return this.panel;
  }
  
  @Override
  public final String getDocumentHtml()
  {
    // Bordered variant with the same layout and order as getText().
    return ReportUtils.buildBorderedTable(this.tableRows, buildSummaryRows(), buildSummaryWidths(), getDetailHtml()) + "<br/><br/>" + ReportUtils.buildBorderedTable(this.summaryRows, 
      buildDetailHeaders(), buildDetailWidths(), null);
  }
  
  /**
   * The comparative variants have a column of period names first.
   */
  private List<List<ReportUtils.HeaderCell>> buildSummaryRows()
  {
    List<ReportUtils.HeaderCell> headers = new ArrayList<>();
    if (comparative) {
      headers.add(new ReportUtils.HeaderCell("Период", 110));
    }
    headers.add(new ReportUtils.HeaderCell("Умерло всего"));
    headers.add(new ReportUtils.HeaderCell("Показатель"));
    headers.add(new ReportUtils.HeaderCell("Трудосп."));
    headers.add(new ReportUtils.HeaderCell("Показатель"));
    headers.add(new ReportUtils.HeaderCell("Мужчин"));
    headers.add(new ReportUtils.HeaderCell("Женщин"));
    headers.add(new ReportUtils.HeaderCell("В стац."));
    headers.add(new ReportUtils.HeaderCell("На дому"));
    headers.add(new ReportUtils.HeaderCell("В СМП"));
    headers.add(new ReportUtils.HeaderCell("На месте"));
    List<List<ReportUtils.HeaderCell>> rows = new ArrayList<>();
    rows.add(headers);
    return rows;
  }
  
  /**
   * Ten columns of width 10, one per summary header, adding up to 100; 9 each after the period
   * column of 10.
   */
  private List<ReportUtils.ColumnStyle> buildSummaryWidths()
  {
    List<ReportUtils.ColumnStyle> widths = new ArrayList<>();
    Integer width = comparative ? 9 : 10;
    if (comparative) {
      widths.add(new ReportUtils.ColumnStyle(10, 110));
    }
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    widths.add(new ReportUtils.ColumnStyle(width, 100));
    return widths;
  }
  
  /**
   * Group and name span both header rows of the comparative variants; their total and rate stand
   * under the period names.
   */
  private List<List<ReportUtils.HeaderCell>> buildDetailHeaders()
  {
    List<ReportUtils.HeaderCell> headers = new ArrayList<>();
    List<ReportUtils.HeaderCell> periods = new ArrayList<>();
    (comparative ? periods : headers).add(new ReportUtils.HeaderCell("Группа").setSpan(0, comparative ? 2 : 0));
    (comparative ? periods : headers).add(new ReportUtils.HeaderCell("Название", 110).setSpan(0, comparative ? 2 : 0));
    for (Interval interval : intervals()) {
    periods.add(new ReportUtils.HeaderCell(interval.shortName, 110).setSpan(2, 0));
    headers.add(new ReportUtils.HeaderCell("Всего"));
    headers.add(new ReportUtils.HeaderCell("Показатель", 110));
    }
    List<List<ReportUtils.HeaderCell>> rows = new ArrayList<>();
    if (comparative) {
      rows.add(periods);
    }
    rows.add(headers);
    return rows;
  }
  
  /**
   * Four widths, one per detail header: 8 + 68 + 12 + 12 = 100; with two periods 8 + 52 + 4 × 10.
   */
  private List<ReportUtils.ColumnStyle> buildDetailWidths()
  {
    List<ReportUtils.ColumnStyle> widths = new ArrayList<>();
    widths.add(new ReportUtils.ColumnStyle(8));
    widths.add(new ReportUtils.ColumnStyle(comparative ? 52 : 68, 110));
    for (Interval interval : intervals()) {
    widths.add(new ReportUtils.ColumnStyle(comparative ? 10 : 12, 100));
    widths.add(new ReportUtils.ColumnStyle(comparative ? 10 : 12, 100, 110));
    }
    return widths;
  }
  
  /**
   * One run: the rubrics read from rubrics.xml and the worker that counts them.
   */
  final class ReportState
  {
    final List<ToupleThree> rubrics = loadRubrics();
    
    /**
     * Each element child of the root is one rubric line: (section, name HTML, code HTML) from
     * ReportUtils.parseSectionNode, in document order.
     */
    private List<ToupleThree> loadRubrics()
    {
      List<ToupleThree> list = new ArrayList<>();
      URL url = getClass().getResource("/jalridor/res/rubrics.xml");
      Document document = null;
      try
      {
        document = SertificatUtils.parseXmlDocument(url.openStream());
      }
      catch (IOException ex)
      {
        Logger.getLogger(DeathCauseCodes.class.getName()).log(Level.SEVERE, null, ex);
      }
      for (Node node : SertificatUtils.getElementChildren(document.getDocumentElement().getChildNodes())) {
        list.add(ReportUtils.parseSectionNode(node));
      }
      return list;
    }
    
    /**
     * Deaths in the period with the given codes (null = all) and conditions. The prognosis
     * variants project the count to the whole year: count × days in the year ÷ days in the period.
     */
    int count(Interval interval, String codes, Integer... conditions)
    {
      int n = CertificateQuery.countCertificates(interval.beginDate, interval.endDate, codes == null ? null : Arrays.asList(codes), CertificateQuery.toIntList(conditions));
      if (!prognosis) {
        return n;
      }
      long days = ChronoUnit.DAYS.between(toLocalDate(interval.beginDate), toLocalDate(interval.endDate)) + 1;
      return Math.round((float)n * toLocalDate(interval.beginDate).lengthOfYear() / days);
    }
    
    private java.time.LocalDate toLocalDate(Date date)
    {
      return new java.sql.Date(date.getTime()).toLocalDate();
    }
    
    final class ReportWorker
      extends SwingWorker<Object, Integer>
    {
      final ProgressDialog progressDialog = new ProgressDialog(DeathCauseCodes.this.frame);
      private int processed;
      
      public ReportWorker()
      {
        // One step for the summary, then one per rubric.
        this.progressDialog.setMax(rubrics.size() + 1);
      }
      
      @Override
      protected final void process(List<Integer> chunks)
      {
        this.progressDialog.next(chunks.get(chunks.size() - 1));
      }
      
      @Override
      protected final void done()
      {
        try
        {
          get();
        }
        catch (InterruptedException | ExecutionException ex)
        {
          ex.getCause().printStackTrace();
        }
        this.progressDialog.dispose();
        if (this.progressDialog.isStop())
        {
          SUtil.Msgbox(DeathCauseCodes.this.frame, "Операция прервана пользователем");
          return;
        }
        DeathCauseCodes.this.finished = true;
        DeathCauseCodes.this.listener.action(getText());
      }
      
      @Override
      protected final Object doInBackground()
        throws Exception
      {
        // The summary, a row per period in the order of buildSummaryRows. Rates per 100 000, as
        // MortalityReportPanel's main table.
        int c = comparative ? 1 : 0;
        for (Interval interval : intervals())
        {
          if (comparative) {
            tableRows.get(1).add(interval.shortName);
          }
          int total = count(interval, null);
          int working = count(interval, null, 130);
          tableRows.get(c + 1).add(formatInt(total));
          tableRows.get(c + 2).add(formatFloat(ratePer100k(total, interval.firstValue, 100000)));
          tableRows.get(c + 3).add(formatInt(working));
          tableRows.get(c + 4).add(formatFloat(ratePer100k(working, interval.secondValue, 100000)));
          int[] codes = { 110, 111, 114, 113, 115, 116 };
          for (int j = 0; j < codes.length; j++) {
            tableRows.get(c + 5 + j).add(formatInt(count(interval, null, codes[j])));
          }
        }
        // The rubrics: group and name, then total and rate per period. The working-age variants
        // count condition 130 and take the rate on the working-age population.
        for (ToupleThree rubric : rubrics)
        {
          if (this.progressDialog.isStop()) {
            return null;
          }
          publish(this.processed++);
          summaryRows.get(1).add((String)rubric.third);
          summaryRows.get(2).add((String)rubric.second);
          String codes = ((String)rubric.third).replace("<b>", "").replace("</b>", "");
          for (int k = 0; k < intervals().size(); k++)
          {
            Interval interval = intervals().get(k);
            int n = workingAge ? count(interval, codes, 130) : count(interval, codes);
            summaryRows.get(3 + 2 * k).add(formatInt(n));
            summaryRows.get(4 + 2 * k).add(formatFloat(ratePer100k(n, workingAge ? interval.secondValue : interval.firstValue, 100000)));
          }
        }
        return null;
      }
    }
  }
  
  /**
   * Given to the panel: a changed period or population clears the result and the listener gets
   * an empty string.
   */
  final class CloseListener
    implements InterformListener
  {
    @Override
    public final void action(Object arg)
    {
      DeathCauseCodes.this.finished = false;
      DeathCauseCodes.this.listener.action("");
    }
  }
}
