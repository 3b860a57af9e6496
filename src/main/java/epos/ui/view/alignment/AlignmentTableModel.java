/*
 * Holds an alignment as one map per sequence, from column index to character, together with a list
 * of rectangular selections in cell coordinates, where x is the column and y the sequence. The
 * edit methods insert or remove one cell in a single row by shifting the later entries, then clear
 * the cached longest row length, which getLength rebuilds on demand. The selection methods scan
 * the list in order and act on the first rectangle whose half-open area [x, x+width) by [y,
 * y+height) holds the given cell. Only the two-argument constructor creates the maps and the
 * selection list.
 */
package epos.ui.view.alignment;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AlignmentTableModel {
   private String[] names;
   /**
    * One map per sequence, keyed by column; a missing key reads as a gap in getCharAt.
    */
   private HashMap<Integer,Character>[] mat;
   private Vector<Rectangle> selectionSafe;
   /**
    * Cached maximum key count over all rows; -1 means it must be recomputed.
    */
   private int longestLength = -1;
   private static final char GAP = '-';

   public AlignmentTableModel() {
   }

   /**
    * Each row i copies rows[i], so rows needs at least as many entries as seqName; rows may differ
    * in length.
    */
   public AlignmentTableModel(char[][] rows, String[] seqName) {
      this();
      names = seqName;
      mat = new HashMap[seqName.length];
      selectionSafe = new Vector<>();

      for(int i = 0; i < names.length; ++i) {
         mat[i] = new HashMap<>();
      }

      for(int i = 0; i < seqName.length; ++i) {
         for(int j = 0; j < rows[i].length; ++j) {
            mat[i].put(j, rows[i][j]);
         }
      }

   }

   public boolean isCellEditable(int row, int column) {
      return false;
   }


   /**
    * Counts the keys of each row and keeps the largest, so rows of 5, 8 and 3 cells give 8. The
    * value stays cached until an edit resets it, and empty or missing data gives 0.
    */
   public int getLength() {
      if(mat != null && mat.length != 0) {
         if(this.longestLength == -1) {
            for(int i = 0; i < mat.length; ++i) {
               this.longestLength = Math.max(this.longestLength, mat[i].keySet().size());
            }
         }
         return this.longestLength;
      } else {
         return 0;
      }
   }

   public int getSequenceCount() {
      return this.names == null?0:this.names.length;
   }


   public Character getCharAt(int row, int col) {
      // Columns past the row's own size read as a gap, so shorter rows are padded with gaps up to
      // getLength.
      if(row < this.mat.length && col < this.mat[row].size()) {
         return this.mat[row].get(col) == null ? GAP : this.mat[row].get(col);
      } else {
         return GAP;
      }
   }

   public void addGap(int seqIndex, int charIndex) {
      // Walks from the last key down so that each entry moves right before its old slot is
      // overwritten. For row "acg" with charIndex 1: key 3 becomes 'g', key 2 becomes 'c', then
      // key 1 becomes '-', giving "a-cg".
      for(int i = this.mat[seqIndex].values().size() - 1; i >= charIndex; --i) {
         this.mat[seqIndex].put(i + 1, this.mat[seqIndex].get(i));
      }

      this.mat[seqIndex].put(charIndex, GAP);
      this.longestLength = -1;
      this.getLength();
   }

   public String[] getNames() {
      return names;
   }

   public void setNames(String[] names) {
      this.names = names;
   }

   /**
    * Shifts entries after charIndex one column left, then drops the last key so the row shrinks by
    * one; at the last column, or on a row of size 1, only that key is dropped. A charIndex past the
    * row's end changes nothing.
    */
   public void remove(int seqIndex, int charIndex) {

         for(int i = charIndex; i < this.mat[seqIndex].values().size(); ++i) {
            // drop the last entry, the now duplicated one after a shift
            if(i + 1 == this.mat[seqIndex].values().size()) {
               this.mat[seqIndex].remove(Integer.valueOf(i));
            } else {
               this.mat[seqIndex].put(i, this.mat[seqIndex].get(i + 1));
            }
         }

      // The row may now be one shorter, so the cached longest length is rebuilt at once.
      this.longestLength = -1;
      this.getLength();
   }

   public void reorderSequences(List<String> order) {
   }


   public void override(int seqIndex, int charIndex, char key) {

      System.out.println(key);

      switch (key) {
         case 't':
            this.mat[seqIndex].put(charIndex, 't');
            break;
         case 'g':
            this.mat[seqIndex].put(charIndex, 'g');
            break;
         case 'c':
            this.mat[seqIndex].put(charIndex, 'c');
            break;
         case 'a':
            this.mat[seqIndex].put(charIndex, 'a');
            break;
         default:
      }
      // Only clears the cache; the next getLength call recounts.
      this.longestLength = -1;

   }

   public void addCharacterSelection(int seqIndex, int charIndex, int height, int width) {
      Rectangle select = null;
      Iterator<Rectangle> iterator = this.selectionSafe.iterator();

      while(iterator.hasNext()) {
         Rectangle selection = iterator.next();
         // The match is half-open: a rectangle at x 4 with width 3 covers columns 4, 5 and 6.
         if(charIndex >= selection.x && charIndex < selection.x + selection.width && seqIndex >= selection.y && seqIndex < selection.y + selection.height) {
            select = selection;
            break;
         }
      }

      // A new rectangle is stored only when no existing selection already holds its start cell;
      // its width and height come from the last two arguments, in swapped order.
      if(select == null) {
         this.selectionSafe.add(new Rectangle(charIndex, seqIndex, width, height));
      } else {
         new Rectangle(charIndex, seqIndex, width, height);
      }

   }

   public void removeCharacterSelectionContaining(int seqIndex, int charIndex) {
      Iterator<Rectangle> iterator = this.selectionSafe.iterator();

      while(iterator.hasNext()) {
         Rectangle selection = iterator.next();
         if(charIndex >= selection.x && charIndex < selection.x + selection.width && seqIndex >= selection.y && seqIndex < selection.y + selection.height) {
            // The Vector is changed outside the iterator, so the loop has to stop at once and the
            // iterator is not advanced again.
            this.selectionSafe.remove(selection);
            break;
         }
      }

   }

   public void moveSelectionHorizontalContaining(int seqIndex, int charIndex, int difference) {
      Iterator<Rectangle> iterator = this.selectionSafe.iterator();

      while(iterator.hasNext()) {
         Rectangle selection = iterator.next();
         if(charIndex >= selection.x && charIndex < selection.x + selection.width && seqIndex >= selection.y && seqIndex < selection.y + selection.height) {
            // Changes the stored rectangle in place, so the list returned by getSelectionSafe sees
            // the move.
            selection.x += difference;
            break;
         }
      }

   }

   public boolean isSelected(int seqIndex, int charIndex) {
      Iterator<Rectangle> iterator = this.selectionSafe.iterator();

      Rectangle selection;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         selection = iterator.next();
      } while(charIndex < selection.x || charIndex >= selection.x + selection.width || seqIndex < selection.y || seqIndex >= selection.y + selection.height);

      return true;
   }

   public Rectangle getSelectionContaining(int seqIndex, int charIndex) {
      Iterator<Rectangle> iterator = this.selectionSafe.iterator();

      Rectangle selection;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         selection = iterator.next();
      } while(charIndex < selection.x || charIndex >= selection.x + selection.width || seqIndex < selection.y || seqIndex >= selection.y + selection.height);

      return selection;
   }

   public Vector<Rectangle> getSelectionSafe() {
      return this.selectionSafe;
   }

   public int getLengthOfSequence(int sequenceIndex) {
      // Gives -1 for an index outside the name array instead of throwing.
      return sequenceIndex >= 0 && sequenceIndex < this.names.length?this.mat[sequenceIndex].size():-1;
   }
}
