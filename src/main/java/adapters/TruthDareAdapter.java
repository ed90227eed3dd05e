/*
 * Binds cards to row_truth_dare rows showing their text. A row's delete icon removes that card's
 * database row and then calls AddTruthDareActivity.refreshList with this adapter and the card's
 * kind and mode. setCards replaces the list reference without notifying the RecyclerView.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.truthordare.R;
import com.lorletec.truthordare.activities.AddTruthDareActivity;

import java.util.List;

import database.CardDatabase;
import models.Card;

/** One row per card, with a control that deletes the card. */
public class TruthDareAdapter extends RecyclerView.Adapter<TruthDareAdapter.CardHolder> {
    private final Context context;
    private List<Card> cards;

    public TruthDareAdapter(Context context, List<Card> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_truth_dare, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // Final so the click listener keeps this row's card; each bind replaces the holder's
        // previous listener.
        final Card card = cards.get(position);
        holder.text.setText(card.text);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete matches on the row id, so a card that was never stored, such as the
                // built-in ones QuestionFilter builds with id 0, removes nothing.
                CardDatabase.deleteCard(context, card);
                // Kind and mode come from the card object, which still holds them after its row is
                // gone.
                AddTruthDareActivity.refreshList(context, TruthDareAdapter.this, card.kind, card.mode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView delete;

        CardHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.row_card_text);
            delete = (ImageView) itemView.findViewById(R.id.row_card_delete);
        }
    }
}
