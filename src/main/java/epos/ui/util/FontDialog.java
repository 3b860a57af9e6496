/*
 * Builds a font chooser inside an OK/Cancel JOptionPane, with lists of collections, families and
 * sizes, a size spinner and slider, bold and italic boxes, and a preview. The installed families
 * and the collections are static, so they load once and every dialog shares them; collections are
 * read from and written back to the user's preferences node. The constructor loads collections
 * before init builds its list over them, and init must run before setFont touches the widgets. The
 * chosen font is held in one field; every control goes through setFont, updateSize or updateStyle,
 * which derive a new font and resync the other controls.
 */
package epos.ui.util;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.ui.util.preferences.PreferenceObj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A font picker dialog class.
 */
public class FontDialog {
	/**
	 * Must stay in ascending order, because updateSize finds a size's row with
	 * Arrays.binarySearch; for example 14 is found at index 4.
	 */
	private static final Integer[] DEFAULT_SIZES = { 9, 10, 11, 12, 14, 18, 24, 36, 48, 64, 72, 96, 144, 288 };
	/**
	 * Minimum and maximum of the size slider; a size outside this range pins the slider to the
	 * nearer end.
	 */
	private static final int[] DEFAULT_SIZE_SLIDER_RANGE = { 6, 72 };
	private static final Font[] ALL_FONTS;
	private static final Font DEFAULT_FONT = Font.decode("Arial plain 12");
	private static Preferences prefs;
	private static final String PREF_COLLECTIONS = "FontCollections";
	private static final String FAVORITE_COLLECTION = "Favorites";
	private static final String ALL_COLLECTION = "All Fonts";
	/**
	 * favorites stays null until readPreferences has run once, so it also serves as the flag that
	 * the shared collections are loaded.
	 */
	private static FontCollection all, favorites;
	/**
	 * Backs the collections list; the static initializer adds All Fonts first, so it sits at index
	 * 0.
	 */
	private static Vector<FontCollection> fontCollections = new Vector<FontCollection>();
	protected JOptionPane pane;
	protected JDialog dialog;
	private JList collections, fonts, sizes;
	private JSlider size_slider;
	private JSpinner size;
	private JCheckBox bold, italic;
	private JLabel previewlabel;
	private JTextArea preview;
	private JButton plusList, minusList, toFavorites, removefromFav;
	private JPanel selectPanel;
	/**
	 * The current choice; it is replaced by derived fonts rather than changed, and getFont returns
	 * it after the dialog closes.
	 */
	private Font font;
	
	protected FontCollection selectedCollection;

	static {
		String[] availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getAvailableFontFamilyNames(Locale.ENGLISH);

		ALL_FONTS = new Font[availableFontFamilyNames.length];

		for (int i = 0; i < availableFontFamilyNames.length; i++) {
			String fontName = availableFontFamilyNames[i];
			// Font.decode with only a family name gives a plain 12-point font, so every All Fonts
			// entry has that style and size.
			ALL_FONTS[i] = Font.decode(fontName);
		}
		prefs = Preferences.userNodeForPackage(FontDialog.class);
		
		all = new FontCollection(ALL_COLLECTION, ALL_FONTS);
		fontCollections.add(all);
	}

	public FontDialog() {
		this(DEFAULT_FONT);
	}

	public FontDialog(Font font) {
		
		// Runs first, because init builds the collections list over the loaded collections.
		readPreferences();
		
		init();
		pane = new JOptionPane(selectPanel, JOptionPane.PLAIN_MESSAGE);
		pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		
		setFont(font);
	}
	
	/**
	 * Metoda vrne eno izmed vrednosti JOptionPane.CANCEL_OPTION in JOptionPane.OK_OPTION
	 *  glede na to ali je bil pritisnjen gumb "cancle" ali "ok".
	 */
	public Object getValue(){
		return pane.getValue();
	}
	
	public void showDialog(Component parent){
		// createDialog makes a modal dialog, so this returns only after it closes; getValue and
		// getFont then give the result.
		getDialog(parent).setVisible(true);
	}
	
	/**
	 * Loads the user's collections listed under PREF_COLLECTIONS. A listed name with no stored
	 * object becomes an empty collection. Only the first collection named Favorites is kept, and
	 * Favorites is always created if it is absent. The collections are static, so only the first
	 * dialog reads them; later ones share what it loaded.
	 */
	private void readPreferences() {
		if (favorites != null)
			return;
		try {
			Object o = PreferenceObj.getObject(prefs, PREF_COLLECTIONS);
			if (o != null) {
				ArrayList<String> names = (ArrayList<String>) o;
				for (String name : names) {
					o = PreferenceObj.getObject(prefs, name);
					FontCollection collection = null;
					if (o != null){
						collection = (FontCollection)o;
					}else
						collection = new FontCollection(name);
					if (collection.getName().equals(FAVORITE_COLLECTION)){
						if (favorites == null){
							fontCollections.add(collection);
							favorites = collection;
						}
					}else
						fontCollections.add(collection);
				}
			}
		} catch (Exception e) {
			// Collections read before the failure stay loaded; Favorites is created only if it is
			// still missing.
			if (favorites == null){
				favorites = new FontCollection(FAVORITE_COLLECTION);
				fontCollections.add(favorites);
			}
			e.printStackTrace();
		}
		// no stored favorites yet
		if (favorites == null){
			favorites = new FontCollection(FAVORITE_COLLECTION);
			fontCollections.add(favorites);
		}
		// All Fonts can be neither edited nor removed; Favorites can be edited but not removed,
		// and the collection listener turns these flags into button states.
		all.setImmutable(true);
		all.setRemoveable(false);
		favorites.setImmutable(false);
		favorites.setRemoveable(false);
	}
	
	/**
	 * Adds only when absent by Font.equals on name, style and size, so the same family at another
	 * size is a new entry; each change is saved at once.
	 */
	protected void addFont(FontCollection collection, Font font) {
		FontModel model = collection.getFonts();
		if (!model.containsFont(font)) {
			model.addFont(font);
			store(collection);
		}
	}

	protected void removeFont(FontCollection collection, Font font) {
		// All Fonts is marked immutable, so its model is never altered from here.
		if (collection.isImmutable()) {
			System.out.println("Collection is immutable");
			return;
		}
		System.out.println("removing font from " + collection.getName());

		collection.getFonts().removeFont(font);

		store(collection);
	}
	
	private void store(FontCollection collection) {
		if (prefs != null)	{
			try {
				// Stores the collection under its own name, then rewrites the name list that
				// readPreferences reads; All Fonts is left out because the static initializer
				// rebuilds it.
				PreferenceObj.putObject(prefs, collection.getName(), collection);
				ArrayList<String> names = new ArrayList<String>();
				for (FontCollection collectn : fontCollections) {
					if (!collectn.getName().equals(ALL_COLLECTION))
						names.add(collectn.getName());
				}
				PreferenceObj.putObject(prefs, PREF_COLLECTIONS, names);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private JComponent createScrollPane(final JComponent component) {
		final JScrollPane scrollPane = new JScrollPane(component);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		return scrollPane;
	}
	

	private void init() {
		collections = new JList(fontCollections);
		collections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Uses fonts, minusList and removefromFav, which are created later, so it must not fire
		// before the selection at the end of init.
		collections.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				selectedCollection = (FontCollection) (collections.getSelectedValue());
				fonts.setModel(selectedCollection.getFonts());
				minusList.setEnabled(selectedCollection.isRemoveable());
				removefromFav.setEnabled(!selectedCollection.isImmutable());
			}});

		fonts = new JList(all.getFontModel());
		fonts.setCellRenderer(new FontListCellRenderer(FontListCellRenderer.Element.FAMILYNAME));
		fonts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		sizes = new JList(DEFAULT_SIZES);
		sizes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		sizes.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				// Clearing the selection, as updateSize does for sizes not in the list, fires with
				// index -1, which is skipped.
				if (sizes.getSelectedIndex() >= 0) {
					updateSize(DEFAULT_SIZES[sizes.getSelectedIndex()].intValue());
				}
			}

		});

		size_slider = new JSlider(DEFAULT_SIZE_SLIDER_RANGE[0], DEFAULT_SIZE_SLIDER_RANGE[1]);
		size_slider.setOrientation(SwingConstants.VERTICAL);
		// With the font at 96, updateSize pins the slider at 72; the listener sees 72 equal to 96
		// clamped to 6..72, so it does not call updateSize(72) and 96 survives.
		size_slider.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {
				// A size beyond an end of the slider puts it at that end, and is kept.
				if (size_slider.getValue() != Math.min(Math.max(font.getSize(), size_slider.getMinimum()), size_slider.getMaximum()))
					updateSize(size_slider.getValue());
			}

		});

		// SpinnerNumberModel fires only on a real change, so the setValue in updateSize ends the
		// round trip instead of looping.
		size = new JSpinner(new SpinnerNumberModel(12, 1, 500, 1));
		size.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {
				int size_i = ((Integer) (size.getValue())).intValue();
				updateSize(size_i);
			}
		});

		bold = new JCheckBox("Bold");
		bold.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateStyle();
			}
		});

		italic = new JCheckBox("Italic");
		italic.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateStyle();
			}
		});

		fonts.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				Font selectedFont = (Font) fonts.getSelectedValue();
				// Another collection's model clears the selection; the chosen font stays.
				if (selectedFont != null)
					setFont(selectedFont);
			}
		});

		preview = new JTextArea();
		preview.setBackground(Color.white);

		previewlabel = new JLabel("Preview:");

		toFavorites = new JButton("To Favorites");
		toFavorites.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				addFont(favorites, font);
				
			}});

		removefromFav = new JButton(new MinusIcon());

		removefromFav.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Matching is by Font.equals, so only an entry with the same name, style and size
				// is removed.
				removeFont(selectedCollection, font);
			}});
		
		plusList = new JButton(new PlusIcon());
		
		minusList = new JButton(new MinusIcon());

		
		// Selecting All Fonts here fires the collection listener only once all the buttons it
		// touches exist.
		collections.setSelectedIndex(0);

		// Columns hold collections, families, size list, slider and style boxes; the Size label
		// and spinner span columns 3 and 4, and the growing fourth row lets the lists stretch.
		final PanelBuilder pb_fontpaessel = new PanelBuilder(new FormLayout("60dlu,80dlu,25dlu,15dlu,40dlu", "t:p,t:p,t:p,t:p:g,t:p"));
		final CellConstraints cc = new CellConstraints();
		pb_fontpaessel.addLabel("Collections", cc.xy(1, 1));
		pb_fontpaessel.addLabel("Familiy", cc.xy(2, 1));
		pb_fontpaessel.addLabel("Size", cc.xyw(3, 1, 2));
		pb_fontpaessel.addLabel("Style", cc.xy(5, 1));

		pb_fontpaessel.add(createScrollPane(collections), cc.xywh(1, 2, 1, 3));
		pb_fontpaessel.add(createScrollPane(fonts), cc.xywh(2, 2, 1, 3));
		pb_fontpaessel.add(bold, cc.xy(5, 2));
		pb_fontpaessel.add(italic, cc.xy(5, 3));
		pb_fontpaessel.add(size, cc.xywh(3, 2, 2, 1));
		pb_fontpaessel.add(createScrollPane(sizes), cc.xywh(3, 3, 1, 2));
		pb_fontpaessel.add(size_slider, cc.xywh(4, 3, 1, 2));
		
		//add collection buttons
		PanelBuilder pb_collectionButtons = new PanelBuilder(new FormLayout("l:p,l:p,p:g ", "t:p"));
		pb_collectionButtons.add(plusList, cc.xy(1, 1));
		pb_collectionButtons.add(minusList, cc.xy(2, 1));
		pb_fontpaessel.add(pb_collectionButtons.getPanel(), cc.xy(1, 5));

		//add Fav Buttons
		PanelBuilder pb_favButtons = new PanelBuilder(new FormLayout("l:p,l:p,p:g ", "t:p"));
		pb_favButtons.add(toFavorites, cc.xy(1, 1));
		pb_favButtons.add(removefromFav, cc.xy(2, 1));
		pb_fontpaessel.add(pb_favButtons.getPanel(), cc.xy(2, 5));
		
		selectPanel = pb_fontpaessel.getPanel();
	}

	/**
	 * Starts from PLAIN and ORs in the checked styles; deriveFont(int) keeps family and size, so
	 * only the style changes.
	 */
	protected void updateStyle() {
		int style = Font.PLAIN;
		style |= bold.isSelected() ? Font.BOLD : 0;
		style |= italic.isSelected() ? Font.ITALIC : 0;
		font = font.deriveFont(style);
		preview.setFont(font);
	}

	public void setFont(Font aFont) {
		font = aFont;
		if (font != null) {
			// JList matches by equals, so a font whose style or size differs from every entry
			// leaves no row selected.
			fonts.setSelectedValue(font, true);
			bold.setSelected(font.isBold());
			italic.setSelected(font.isItalic());
			updateSize(font.getSize());
			preview.setFont(font);
			preview.setText(font.getFontName());
		} else {
			fonts.getSelectionModel().clearSelection();
		}
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Pushes the size to spinner, slider and list; their listeners call back here with the same
	 * size, and unchanged values fire no further events, which ends the recursion.
	 */
	protected void updateSize(int sizei) {
		if (font.getSize() != sizei) {
			font = font.deriveFont((float) sizei);
		}
		size.setValue(Integer.valueOf(sizei));

		// update slider
		if (sizei >= size_slider.getMinimum() && sizei <= size_slider.getMaximum()) {
			size_slider.setValue(sizei);
		} else {
			// Above the range goes to the maximum and below it to the minimum; for example 3 sets
			// the slider to 6 and 200 sets it to 72.
			if (sizei >= size_slider.getMinimum()) {
				size_slider.setValue(size_slider.getMaximum());
			} else {
				size_slider.setValue(size_slider.getMinimum());
			}
		}

		// update sizes list
		int index = Arrays.binarySearch(DEFAULT_SIZES, Integer.valueOf(sizei));
		// Only an exact list size gives a non-negative index; 96 selects index 11, while 13 yields
		// a negative value and clears the list.
		if (index >= 0) {
			sizes.setSelectedIndex(index);
		} else {
			sizes.getSelectionModel().clearSelection();
		}
		preview.setFont(font);
	}

	public JDialog getDialog(Component parent) {
		dialog = pane.createDialog(parent, "Configure Font");
		dialog.setResizable(true);
		return dialog;
	}
}
