/*
 * Keeps a saved panel of a certificate blank, stored as text under a name in table BLANK_PANEL.
 * Many panels can point to one Sertificat through the foreign key column SERTIFICAT_ID.
 */
package jalridor.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Сохранённая панель бланка свидетельства. Владеет связью с Sertificat через поле sertificat,
 * которое задаёт setSertificat.
 */
@Entity
@Table(name = "BLANK_PANEL")
public class BlankPanel {

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @Column(name = "ID")
    private Integer id;
    @ManyToOne
    @JoinColumn(name = "SERTIFICAT_ID")
    private Sertificat sertificat;
    @Column(name = "PANEL")
    private String panel;
    @Column(name = "PANEL_NAME", length = 100)
    private String panelName;

    public BlankPanel() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Sertificat getSertificat() {
        return sertificat;
    }

    public void setSertificat(Sertificat sertificat) {
        this.sertificat = sertificat;
    }

    public String getPanel() {
        return panel;
    }

    public void setPanel(String panel) {
        this.panel = panel;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelName(String panelName) {
        this.panelName = panelName;
    }
}
