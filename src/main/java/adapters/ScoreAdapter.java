/*
 * Lists players with their scores in row_score rows. A score is not held here but read from
 * preferences through PrefsHelper each time a row binds. refresh therefore only has to make the
 * RecyclerView rebind every row, and each bind picks up the score stored at that moment.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorletec.truthordare.R;

import java.util.List;

import models.Player;
import utils.PrefsHelper;

/** One row per player: name and the score stored under the player's scoreKey. */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreHolder> {
    private final Context context;
    /**
     * The reference is final, so the rows change only when scores change or when this same list is
     * changed.
     */
    private final List<Player> players;

    public ScoreAdapter(Context context, List<Player> players) {
        this.context = context;
        this.players = players;
    }

    /** Shows the scores as now stored. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ScoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_score, parent, false));
    }

    @Override
    public void onBindViewHolder(ScoreHolder holder, int position) {
        Player player = players.get(position);
        holder.name.setText(player.name);
        // The key is "SCORE_" plus the player's row id; a player with id 7 reads "SCORE_7". The
        // int is shown as plain decimal text.
        holder.score.setText(String.valueOf(PrefsHelper.getInt(context, player.scoreKey())));
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    static class ScoreHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView score;

        ScoreHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.row_score_name);
            score = (TextView) itemView.findViewById(R.id.row_score_value);
        }
    }
}
