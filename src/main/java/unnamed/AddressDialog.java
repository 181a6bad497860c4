/*
 * Modal dialog that edits an Adress entity through text fields and a two-item combo, with an
 * "address unknown" checkbox kept in step with them. showAddress copies the entity into the fields
 * through a ComponentsManager and may pre-fill region and district from stored settings. It then
 * blocks in setVisible until the dialog is disposed. The OK handler trims a street prefix, copies
 * the fields back into the same entity, records the checkbox and sets saved, so a caller checks
 * saved after showAddress returns. The checkbox handler, the combo listener and FormChangeListener
 * each change the checkbox or the fields, so their effects interleave.
 */
package unnamed;

import jalridor.entities.Adress;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import ru.medsoftpro.util.ComponentsManager;
import ru.medsoftpro.util.InterformListener;

public final class AddressDialog extends JDialog {

    public AddressDialog(Frame parent) {
        // The true flag makes the dialog modal, which is why setVisible in showAddress does not
        // return until OK or a window close disposes it.
        super(parent, true);

        localityLabel = new JLabel();
        settlementLabel = new JLabel();
        villageField = new JTextField();
        streetField = new JTextField();
        countryCombo = new JComboBox<>();
        streetLabel = new JLabel();
        houseLabel = new JLabel();
        houseField = new JTextField();
        flatLabel = new JLabel();
        flatField = new JTextField();
        districtField = new JTextField();
        regionField = new JTextField();
        titleLabel = new JLabel();
        districtLabel = new JLabel();
        townField = new JTextField();
        townLabel = new JLabel();
        JButton okButton = new JButton();
        regionLabel = new JLabel();
        bottomSeparator = new JSeparator();
        topSeparator = new JSeparator();
        addressUnknownCheckBox = new JCheckBox();
        buildingField = new JTextField();
        buildingLabel = new JLabel();
        roomLabel = new JLabel();
        roomField = new JTextField();
        housingField = new JTextField();
        housingLabel = new JLabel();

        // Closing the window disposes without running the OK handler, so saved stays false and the
        // entity is not written from the fields.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(425, 375));
        // Minimum and preferred size are equal, so the pack call below settles the dialog at 425
        // by 375 rather than sizing it to the absolute-layout contents.
        setPreferredSize(new Dimension(425, 375));
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        localityLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        localityLabel.setText("Местность");
        getContentPane().add(localityLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 260, 90, 20));

        settlementLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        settlementLabel.setText("Населенный пункт");
        getContentPane().add(settlementLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 125, -1, 20));

        villageField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        villageField.setMinimumSize(new Dimension(200, 21));
        villageField.setName("VILLAGE");
        villageField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(villageField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 125, 270, -1));

        streetField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        streetField.setMinimumSize(new Dimension(200, 21));
        streetField.setName("STREET");
        streetField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(streetField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 150, 270, 20));

        countryCombo.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        // The model is built from a non-empty array, so the first entry is selected until the
        // fields are filled from an entity or the checkbox handler clears the selection.
        countryCombo.setModel(new DefaultComboBoxModel<>(new String[]{"городская", "сельская"}));
        countryCombo.setName("COUNTRY");
        countryCombo.addItemListener(new ItemListener() {
            @Override
            public final void itemStateChanged(ItemEvent evt) {
                // Any selection change clears the unknown checkbox, including the deselection
                // fired when the checkbox handler sets the combo to null.
                addressUnknownCheckBox.setSelected(false);
            }
        });
        getContentPane().add(countryCombo, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 260, 170, -1));

        streetLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        streetLabel.setText("Улица");
        getContentPane().add(streetLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 150, 70, 20));

        houseLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        houseLabel.setText("Дом");
        getContentPane().add(houseLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 175, 60, 20));

        houseField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        houseField.setMinimumSize(new Dimension(200, 21));
        houseField.setName("HOUSE");
        houseField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(houseField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 175, 90, -1));

        flatLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        flatLabel.setText("Квартира");
        getContentPane().add(flatLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 200, -1, 20));

        flatField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        flatField.setMinimumSize(new Dimension(200, 21));
        flatField.setName("FLAT");
        flatField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(flatField, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 200, 90, 20));

        districtField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        districtField.setMinimumSize(new Dimension(200, 21));
        districtField.setName("DISTRICT");
        districtField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(districtField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 75, 270, -1));

        regionField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        regionField.setMinimumSize(new Dimension(200, 21));
        regionField.setName("REGION");
        regionField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(regionField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 50, 270, -1));

        titleLabel.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        titleLabel.setText("Редактирование адреса");
        getContentPane().add(titleLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, 20));

        districtLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        districtLabel.setText("Район");
        getContentPane().add(districtLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 75, -1, 20));

        townField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        townField.setMinimumSize(new Dimension(200, 21));
        townField.setName("TOWN");
        townField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(townField, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 100, 270, -1));

        townLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        townLabel.setText("Город");
        getContentPane().add(townLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, 20));

        okButton.setText("ОК");
        okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Removes a leading street prefix only. For example, "ул. Мира" becomes " Мира",
                // then "Мира" after trim.
                String streetString = streetField.getText();
                // Only one prefix is removed, and only at the start: "улица Ленина" becomes
                // "Ленина", while "Мира ул." is kept as typed.
                streetString = streetString.trim().replaceFirst("^(ул\\.|улица |ул )", "");
                // The cleaned text is written back into the field before fillEntityFromFields,
                // because the entity is filled from the field contents and not from this local
                // string.
                streetField.setText(streetString.trim());
                componentsManager.fillEntityFromFields(address);
                // Runs after the field copy, so the checkbox value is the last one written to the
                // entity's unknown flag.
                address.setAdressUnknown(addressUnknownCheckBox.isSelected());
                // saved is raised before dispose, so by the time the blocked showAddress call
                // returns the caller sees true.
                saved = true;
                dispose();
            }
        });
        getContentPane().add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 300, 190, -1));

        regionLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        regionLabel.setText("Субъект РФ");
        getContentPane().add(regionLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));
        getContentPane().add(bottomSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 290, 390, 10));
        getContentPane().add(topSeparator, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, 390, 10));

        addressUnknownCheckBox.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        addressUnknownCheckBox.setText("Адрес неизвестен");
        addressUnknownCheckBox.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent evt) {
                // Only checking the box clears anything; unchecking leaves the fields and the
                // combo as they are, for the user to refill.
                if (addressUnknownCheckBox.isSelected()) {
                    //очистить поля
                    for (String key : componentsManager.getMapComponents().keySet()) {
                        final Component comp = componentsManager.getMapComponents().get(key);
                        if (comp instanceof JTextField) {
                            ((JTextField) comp).setText("");
                        }
                    }
                    // A null selection fires a deselection event, and the combo's item listener
                    // then unchecks the box.
                    countryCombo.setSelectedItem(null);
                    // Re-checks the box after that listener cleared it; without this line a click
                    // that checks the box would leave it unchecked.
                    addressUnknownCheckBox.setSelected(true);
                }
            }
        });
        getContentPane().add(addressUnknownCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 10, 140, -1));

        buildingField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        buildingField.setMinimumSize(new Dimension(200, 21));
        buildingField.setName("BUILDING");
        buildingField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(buildingField, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 175, 90, 20));

        buildingLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        buildingLabel.setText("Строение");
        getContentPane().add(buildingLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 175, 60, 20));

        roomLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        roomLabel.setText("Комната");
        getContentPane().add(roomLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 225, 60, 20));

        roomField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        roomField.setMinimumSize(new Dimension(200, 21));
        roomField.setName("ROOM");
        roomField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(roomField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 225, 90, -1));

        housingField.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        housingField.setMinimumSize(new Dimension(200, 21));
        housingField.setName("HOUSING");
        housingField.setPreferredSize(new Dimension(200, 21));
        getContentPane().add(housingField, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 200, 90, -1));

        housingLabel.setFont(new Font("Tahoma", 0, 12)); // NOI18N
        housingLabel.setText("Корпус");
        getContentPane().add(housingLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 200, 60, 20));

        // Packing and centring come after all components are added, so the size and position used
        // are final.
        pack();
        setLocationRelativeTo(parent);

        // The manager is built only after every field has been added and named, so whatever it
        // collects from the dialog includes them; fillListeners then attaches FormChangeListener,
        // which reads componentsManager and so needs it assigned first.
        componentsManager = new ComponentsManager(this);
        componentsManager.fillListeners(new FormChangeListener());
    }

    public final void showAddress(Adress adress) {

        // A null argument starts a fresh Adress, which the caller reads from the address field
        // afterwards; otherwise the passed entity itself is edited in place.
        if (adress == null) {
            address = new Adress();
        } else {
            address = adress;
        }

        // Reset on each call, so a dialog reused for several addresses does not report an earlier
        // OK.
        saved = false;
        componentsManager.fillFieldsFromEntity(address);
        // getAdressUnknown returns a Boolean that may be null; null is treated like false and
        // takes the auto-fill branch.
        if (address.getAdressUnknown() != null && address.getAdressUnknown()) {
            addressUnknownCheckBox.setSelected(true);
        } else {
            // The setting is read as text; parseBoolean yields true only for "true" in any letter
            // case, and a missing setting falls back to "FALSE", which skips auto-fill.
            boolean autoFill = Boolean.parseBoolean(SertificatDao.getAnyDataValueOrDefault("AUTO_FILL_ADRESS", "FALSE"));
            if (autoFill) {
                String region = SertificatDao.getAnyDataValue("REGION").trim();
                String district = SertificatDao.getAnyDataValue("DISTRICT").trim();
                // Stored values fill only fields the entity left empty, so a stored region goes
                // into a blank regionField but never overwrites text already there. The values
                // reach the entity only if OK is pressed.
                if(!region.isEmpty() && regionField.getText().isEmpty())
                    regionField.setText(region);
                if(!district.isEmpty() && districtField.getText().isEmpty())
                    districtField.setText(district);                
            }
            // The checkbox is set explicitly in both branches after the fields are filled, so its
            // final state comes from the entity flag and not from any listener run while filling.
            addressUnknownCheckBox.setSelected(false);
        }
        // Blocks here because the dialog is modal; on return, saved and address hold the outcome.
        setVisible(true);
    }
    
    /**
     * True only after OK has copied the fields into address; stays false when the window is closed
     * instead.
     */
    boolean saved = false;
    /**
     * The entity being edited; it is package-visible, so the caller can read a newly created one
     * after showAddress.
     */
    Adress address;
    private JCheckBox addressUnknownCheckBox;
    /**
     * Raw JComboBox holding the two string entries set in the constructor.
     */
    private JComboBox countryCombo;
    private JLabel localityLabel;
    private JLabel settlementLabel;
    private JLabel districtLabel;
    private JLabel streetLabel;
    private JLabel townLabel;
    private JLabel houseLabel;
    private JLabel buildingLabel;
    private JLabel titleLabel;
    private JLabel flatLabel;
    private JLabel regionLabel;
    private JLabel roomLabel;
    private JLabel housingLabel;
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JTextField buildingField;
    private JTextField districtField;
    private JTextField flatField;
    private JTextField houseField;
    private JTextField housingField;
    private JTextField regionField;
    private JTextField roomField;
    private JTextField streetField;
    private JTextField townField;
    private JTextField villageField;
    /**
     * Holds the name-to-component map used for filling the entity and for the clear and blank
     * checks in the listeners.
     */
    final ComponentsManager componentsManager;

    /**
     * Handed to ComponentsManager.fillListeners; each time the manager calls action, it recomputes
     * the unknown checkbox from the current field text.
     */
    final class FormChangeListener implements InterformListener {

        @Override
        public final void action(Object arg) {
            // Starts true and drops to false at the first text field with non-blank text; an empty
            // map leaves it true, so the box gets checked.
            boolean fillFields = true;
            for (String key : componentsManager.getMapComponents().keySet()) {
                final Component comp = componentsManager.getMapComponents().get(key);
                if (comp instanceof JTextField) {
                    final String text = ((JTextField) comp).getText();
                    // Whitespace counts as blank: a house field holding "  " with all others empty
                    // still checks the box, while "5" in any field unchecks it.
                    if (text != null && !text.trim().isEmpty()) {
                        fillFields = false;
                    }
                }
            }
            if (fillFields) {
                addressUnknownCheckBox.setSelected(true);
            } else {
                addressUnknownCheckBox.setSelected(false);
            }
        }
    }
}
