package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import ru.medsoftpro.util.InterformListener;

/**
 * Report form with two tables. The first pairs tableRows with the ten summary headers; the second
 * pairs summaryRows with the four detail headers.
 */
public class DeathCauseCodes implements AnalysisForm
{
  private IntervalsPanel panel;
  private InterformListener listener;
  private ReportState state;
  private boolean finished;
  private Map<Integer, List<String>> tableRows;
  private Map<Integer, List<String>> summaryRows;
  
  @Override
  public final void refresh()
  {
    // Only the first period is needed. Without it, the listener gets AnalysisForm.HUNDRED.
    if (this.panel.interval1 == null)
    {
      this.listener.action(AnalysisForm.HUNDRED);
      return;
    }
    new StringBuilder().append(getClass().getName());
    ReportState localReportState = this.state;
    throw null;
  }
  
  @Override
  public final boolean isComplete()
  {
    return this.finished;
  }
  
  private String getDetailHtml()
  {
    ReportState localReportState = this.state;
    // Period header for interval1 with no title. It heads only the first table.
    return ReportUtils.buildPeriodHeader(null, this.panel.interval1);
  }
  
  @Override
  public final String getName2()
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
  public final String getTitle()
  {
    // Bordered variant with the same layout and order as getName2().
    return ReportUtils.buildBorderedTable(this.tableRows, buildSummaryRows(), buildSummaryWidths(), getDetailHtml()) + "<br/><br/>" + ReportUtils.buildBorderedTable(this.summaryRows, 
      buildDetailHeaders(), buildDetailWidths(), null);
  }
  
  private static List<List<ReportUtils.HeaderCell>> buildSummaryRows()
  {
    List localList = new ArrayList();
    localList.add(new ReportUtils.HeaderCell("Умерло всего"));
    localList.add(new ReportUtils.HeaderCell("Показатель"));
    localList.add(new ReportUtils.HeaderCell("Трудосп."));
    localList.add(new ReportUtils.HeaderCell("Показатель"));
    localList.add(new ReportUtils.HeaderCell("Мужчин"));
    localList.add(new ReportUtils.HeaderCell("Женщин"));
    localList.add(new ReportUtils.HeaderCell("В стац."));
    localList.add(new ReportUtils.HeaderCell("На дому"));
    localList.add(new ReportUtils.HeaderCell("В СМП"));
    localList.add(new ReportUtils.HeaderCell("На месте"));
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(localList);
    return localArrayList;
  }
  
  /**
   * Ten columns of width 10, one per summary header, adding up to 100.
   */
  private static List<ReportUtils.ColumnStyle> buildSummaryWidths()
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(10), Integer.valueOf(100)));
    return localArrayList;
  }
  
  private static List<List<ReportUtils.HeaderCell>> buildDetailHeaders()
  {
    List localList = new ArrayList();
    localList.add(new ReportUtils.HeaderCell("Группа"));
    localList.add(new ReportUtils.HeaderCell("Название"));
    localList.add(new ReportUtils.HeaderCell("Всего"));
    localList.add(new ReportUtils.HeaderCell("Показатель"));
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(localList);
    return localArrayList;
  }
  
  /**
   * Four widths, one per detail header: 8 + 68 + 12 + 12 = 100.
   */
  private static List<ReportUtils.ColumnStyle> buildDetailWidths()
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(8)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(68)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(12), Integer.valueOf(100)));
    localArrayList.add(new ReportUtils.ColumnStyle(Integer.valueOf(12), Integer.valueOf(100)));
    return localArrayList;
  }
  
  final class ReportState {}
}
