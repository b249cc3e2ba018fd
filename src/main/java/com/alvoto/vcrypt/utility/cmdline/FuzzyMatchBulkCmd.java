/*
 * Runs a batch fuzzy match over a comma-separated text file and writes a report with one row for
 * each input pair. The public execute parses the policy and the two file names, opens the reader
 * and the output stream, forces the global fuzzy-match eval-all property to true, and hands off to
 * the private execute. The property is restored afterwards. The private execute writes two header
 * lines. Then, for each data line, it calls FuzzyMatchResult.fuzzyMatch, prints the per-scorer and
 * overall scores, and replays the pass/fail decision for every combination of the policy's
 * per-scorer thresholds. The header loops and the row loops must nest in the same order so that
 * each replayed result falls under its own column.
 */
package com.alvoto.vcrypt.utility.cmdline;

import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.FileUtil;
import com.alvoto.vcrypt.auth.qa.MatchPolicyScorer;
import com.alvoto.vcrypt.auth.qa.ScoringResult;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdArgs;
import com.alvoto.vcrypt.utility.cmdline.helpers.AlvotoCmdEnv;
import com.alvoto.vcrypt.utility.cmdline.helpers.FuzzyMatchResult;
import com.alvoto.vcrypt.utility.cmdline.helpers.FuzzyPolicyConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Command that scores many answer pairs in one run. The stream helpers at the end choose a gzip,
 * zip or plain stream according to FileUtil's checks on the file name.
 */
public class FuzzyMatchBulkCmd extends AlvotoCmd {
    public FuzzyMatchBulkCmd(String id) {
        super(id);

        // Parameters are declared in the order execute reads them: policy, then input file, then
        // output file.
        AlvotoCmdParamDesc[] params = new AlvotoCmdParamDesc[3];
        params[0] = new AlvotoCmdParamDesc("policy", "Policy name",
                5, true, "online");
        params[1] = new AlvotoCmdParamDesc("input-file", "Input filename",
                3, false, null);
        params[2] = new AlvotoCmdParamDesc("output-file", "Output filename",
                4, false, null);
        params[0].setEnumName("alvoto.scoring.policy.type.enum");

        AlvotoCmdDesc desc = new AlvotoCmdDesc(
                "fuzzy-match-cmd",
                "run fuzzy match for strings in <input-file> and write the output to <output-file>",
                "[policy] <input-file> <output-file>",
                params);
        desc.setCmdMode(3);
        setDesc(desc);
    }

    public AlvotoCmdResult execute(AlvotoCmdArgs args,
                                    AlvotoCmdEnv env)
            throws Exception {
        AlvotoCmdResult ret = new AlvotoCmdResult();
        if (args.getArgCount() < 2) {
            ret.setError("in sufficient arguments");
            return ret;
        }

        int idx = 0;
        // With three or more arguments the first is the policy and idx moves on, so the next two
        // are the files. With exactly two, as in "in.csv out.csv", the policy comes from the
        // default-policy property, or "online" when that is unset.
        String policy = (args.getArgCount() > 2) ?
                args.getArgAt(idx++) :
                AlvotoConfig.get("alvoto.cmdline.default.fuzzy.match.policy", "online");
        String inFilename = args.getArgAt(idx++);
        String outFilename = args.getArgAt(idx++);

        BufferedReader reader = null;
        PrintStream outStream = null;
        try {
            // A failure opening the input becomes the command's error instead of an exception, and
            // nothing has been opened yet that would need closing.
            reader = new BufferedReader(new InputStreamReader(getInputStream(inFilename)));
        } catch (Exception excp) {
            ret.setError(excp.getLocalizedMessage());
            return ret;
        }
        try {
            // An empty output name sends the report to the environment's own stream. The private
            // execute later compares against env.getOutStream(), so that shared stream is flushed
            // but not closed.
            outStream = outFilename.length() == 0 ?
                env.getOutStream() :
                new PrintStream(getOutputStream(outFilename));
        } catch (Exception excp) {
            ret.setError(excp.getLocalizedMessage());
            // The reader is already open at this point, so it is closed before returning. Close
            // errors are ignored because the open error is the one being reported.
            try { reader.close(); } catch (Exception ignore) {}
            return ret;
        }

        // The eval-all property is global, so its previous value is saved, forced to "true" for
        // the run, and put back in the finally block even when scoring throws.
        boolean evalAllOriginal = AlvotoConfig.getBoolean("alvoto.kba.fuzzy.match.eval.all", false);
        AlvotoConfig.setProperty("alvoto.kba.fuzzy.match.eval.all", "true");
        try {
            ret = execute(env, reader, outStream, policy);
        } finally {
            AlvotoConfig.setProperty("alvoto.kba.fuzzy.match.eval.all", evalAllOriginal ? "true" : "false");
        }
        return ret;
    }

    private AlvotoCmdResult execute(AlvotoCmdEnv env,
                                     BufferedReader reader,
                                     PrintStream outStream,
                                     String policy)
            throws Exception {

        // The first header line records the policy name and each scorer's configured threshold,
        // for example "# policy=online;name-threshold=80".
        final FuzzyPolicyConfig config = FuzzyPolicyConfig.getFuzzyPolicyConfig(policy);
        final StringBuffer title = new StringBuffer();
        title.append("# policy=").append(config.Name);
        for (int i = 0; config.Scorers != null && i < config.Scorers.length; ++i) {
            title.append(";").append(config.Scorers[i].Name)
            .append("-threshold=").append(config.Scorers[i].Threshold);
        }
        outStream.println(title.toString());

        // The second header line names the columns: the two answers, one score column per scorer,
        // the overall column labelled with the current fuzziness values joined by "/", then one
        // column per threshold combination.
        title.setLength(0);
        title.append("# Registered Answer").append(", Entered Answer");
        for (int i = 0; config.Scorers != null && i < config.Scorers.length; ++i) {
            title.append(", ").append(config.Scorers[i].Name)
                     .append(" score");
        }

        title.append(", ");
        for (int i = 0; config.Scorers != null && i < config.Scorers.length; ++i) {
            title.append(i == 0 ? "Current Config:" : "/").append(config.Scorers[i].Fuzziness);
        }
        // Only policies with one to three scorers get combination columns, with the first scorer
        // outermost to match the row loops below. FuzzinessTags is indexed by threshold position,
        // so it must be at least as long as Thresholds. With two scorers of three thresholds each,
        // this adds nine columns, and the second scorer's tag changes fastest.
        if (config.Scorers != null && config.Scorers.length != 0) {
            if (config.Scorers.length == 1) {
                for (int w1 = 0; w1 < config.Scorers[0].Thresholds.length; ++w1) {
                    title.append(", ").append(config.Scorers[0].FuzzinessTags[w1]);
                }
            } else if (config.Scorers.length == 2) {
                for (int w1 = 0; w1 < config.Scorers[0].Thresholds.length; ++w1) {
                for (int w2 = 0; w2 < config.Scorers[1].Thresholds.length; ++w2) {
                    title.append(", ").append(config.Scorers[0].FuzzinessTags[w1])
                                       .append("/").append(config.Scorers[1].FuzzinessTags[w2]);
                }
                }
            } else if (config.Scorers.length == 3) {
                for (int w1 = 0; w1 < config.Scorers[0].Thresholds.length; ++w1) {
                for (int w2 = 0; w2 < config.Scorers[1].Thresholds.length; ++w2) {
                for (int w3 = 0; w3 < config.Scorers[2].Thresholds.length; ++w3) {
                    title.append(", ").append(config.Scorers[0].FuzzinessTags[w1])
                                       .append("/").append(config.Scorers[1].FuzzinessTags[w2])
                                       .append("/").append(config.Scorers[2].FuzzinessTags[w3]);
                }
                }
                }
        }
        }
        outStream.println(title.toString());

        while (true) {
            String line = null;
            // A read error is swallowed and leaves line null, so it ends the loop exactly like end
            // of input.
            try {
                line = reader.readLine();
            } catch (Exception excp) { }
            if (line == null) {
                break;
            } else if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            // The limit of 4 keeps any further commas inside a fourth token, which is not used.
            // The fields are the registered answer, the entered answer and an optional hint. A
            // line without a comma is copied to the output unchanged.
            String[] tokens = line.split(",", 4);
            if (tokens.length < 2) {
                outStream.println(line);
                continue;
            }
            String lhs = tokens[0];
            String rhs = tokens[1];
            String hint = tokens.length > 2 ? tokens[2] : null;
            FuzzyMatchResult result = FuzzyMatchResult.fuzzyMatch(lhs, rhs, hint, policy);

            StringBuffer msg = new StringBuffer();
            msg.append(lhs).append(",").append(rhs);
            // In these three error cases only the error text follows the two answers; no score or
            // threshold columns are written.
            if (result.ScorerResult == null) {
                msg.append("ERROR: unknown");
            } else if (result.ScorerResult.getScorerResults() == null) {
                msg.append("ERROR: result is null");
            } else if (result.ScorerResult.getScorerResults().length < config.Scorers.length) {
                msg.append("ERROR: invalid result");
            } else {
                ScoringResult.ScorerResult[] scorerResults = result.ScorerResult.getScorerResults();
                // Every returned scorer score is printed, which can mean more columns than
                // configured scorers. These are followed by the overall score and its PASS
                // (winning scorer) or FAIL verdict.
                for (int i = 0; i < scorerResults.length; ++i) {
                    msg.append(", ").append(scorerResults[i].Score);
                }
                msg.append(", ").append(result.ScorerResult.getScore());
                msg.append(":");
                if (result.ScorerResult.getResult()) {
                    msg.append("PASS (")
                       .append(result.ScorerResult.getScorer())
                       .append(")");
                } else {
                    msg.append("FAIL");
                }

                // Each combination replays the decision locally. A threshold of 0 disables its
                // scorer by forcing that score to 0, and a scorer passes only with a non-zero
                // score at or above its threshold.
                if (config.Scorers != null && config.Scorers.length != 0) {
                    if (config.Scorers.length == 1) {
                        int[] weights = new int[config.Scorers.length];
                        for (int w1 = 0; w1 < config.Scorers[0].Thresholds.length; ++w1) {
                            weights[0] = config.Scorers[0].Thresholds[w1];
                            // With a score of 85 and thresholds {80, 90}, the first column reads
                            // "85:PASS (<name>)". The second falls through to the token check and
                            // reads "85:FAIL" if that also fails.
                            int score = weights[0] == 0 ? 0 : scorerResults[0].Score;
                            boolean isSuccess = (score != 0 && score >= weights[0]);
                            String scorer = isSuccess ? config.Scorers[0].Name : null;
                            // When the scorer misses, matchTokensScores receives the current
                            // thresholds in weights and returns its own score through the
                            // one-element tokenScore array; a pass there is labelled "tokens".
                            if (!isSuccess) {
                                int[] tokenScore = new int[1];
                                if (MatchPolicyScorer.matchTokensScores(
                                        result.ScorerResult, weights, tokenScore)) {
                                    isSuccess = true;
                                    scorer = "tokens";
                                    score = tokenScore[0];
                                }
                            }
                            msg.append(", ").append(score).append(":");
                            if (isSuccess) {
                                msg.append("PASS (").append(scorer).append(")");
                            } else {
                                msg.append("FAIL");
                            }
                        }
                    } else if (config.Scorers.length == 2) {
                        int[] weights = new int[config.Scorers.length];
                        for (int w1 = 0; w1 < config.Scorers[0].Thresholds.length; ++w1) {
                            weights[0] = config.Scorers[0].Thresholds[w1];
                            // The first scorer's outcome depends only on w1, so it is computed
                            // once per outer iteration. The weights array is reused, and each slot
                            // is overwritten as its loop advances.
                            final int score1 = weights[0] == 0 ? 0 : scorerResults[0].Score;
                            final boolean is1Success = (score1 != 0 && score1 >= weights[0]);
                            for (int w2 = 0; w2 < config.Scorers[1].Thresholds.length; ++w2) {
                                weights[1] = config.Scorers[1].Thresholds[w2];
                                final int score2 = weights[1] == 0 ? 0 : scorerResults[1].Score;
                                final boolean is2Success = (score2 != 0 && score2 >= weights[1]);
                                int score = 0;
                                String scorer = null;
                                boolean isSuccess = (is1Success || is2Success);
                                // Scorers are tried in configured order, so the first passing one
                                // supplies the reported score and name even when a later scorer
                                // scored higher.
                                if (is1Success) {
                                    score = score1;
                                    scorer = config.Scorers[0].Name;
                                } else if (is2Success) {
                                    score = score2;
                                    scorer = config.Scorers[1].Name;
                                } else {
                                    int[] tokenScore = new int[1];
                                    if (MatchPolicyScorer.matchTokensScores(
                                            result.ScorerResult, weights, tokenScore)) {
                                        isSuccess = true;
                                        scorer = "tokens";
                                        score = tokenScore[0];
                                    } else {
                                        // When nothing passes, the higher of the two scores is
                                        // reported. For example, scores 70 and 88 with thresholds
                                        // 75 and 90 both fail, so the column reads "88:FAIL" if
                                        // the token check also fails. Thresholds 75 and 85 instead
                                        // give "88:PASS" for the second scorer.
                                        score = score1 > score2 ? score1 : score2;
                                    }
                                }
                                msg.append(", ").append(score).append(":");
                                if (isSuccess) {
                                    msg.append("PASS (").append(scorer).append(")");
                                } else {
                                    msg.append("FAIL");
                                }
                            }
                        }
                    } else if (config.Scorers.length == 3) {
                        // Same rules as the two-scorer case with a third nested level, so the
                        // column count is the product of the three threshold counts.
                        int[] weights = new int[config.Scorers.length];
                        for (int w1 = 0; w1 < config.Scorers[0].Thresholds.length; ++w1) {
                            weights[0] = config.Scorers[0].Thresholds[w1];
                            final int score1 = weights[0] == 0 ? 0 : scorerResults[0].Score;
                            final boolean is1Success = (score1 != 0 && score1 >= weights[0]);
                            for (int w2 = 0; w2 < config.Scorers[1].Thresholds.length; ++w2) {
                                weights[1] = config.Scorers[1].Thresholds[w2];
                                final int score2 = weights[1] == 0 ? 0 : scorerResults[1].Score;
                                final boolean is2Success = (score2 != 0 && score2 >= weights[1]);
                                for (int w3 = 0; w3 < config.Scorers[2].Thresholds.length; ++w3) {
                                    weights[2] = config.Scorers[2].Thresholds[w3];
                                    final int score3 = weights[2] == 0 ? 0 : scorerResults[2].Score;
                                    final boolean is3Success = (score3 != 0 && score3 >= weights[2]);
                                    int score = 0;
                                    String scorer = null;
                                    boolean isSuccess = (is1Success || is2Success || is3Success);
                                    if (is1Success) {
                                        score = score1;
                                        scorer = config.Scorers[0].Name;
                                    } else if (is2Success) {
                                        score = score2;
                                        scorer = config.Scorers[1].Name;
                                    } else if (is3Success) {
                                        score = score3;
                                        scorer = config.Scorers[2].Name;
                                    } else {
                                        int[] tokenScore = new int[1];
                                        if (MatchPolicyScorer.matchTokensScores(
                                                result.ScorerResult, weights, tokenScore)) {
                                            isSuccess = true;
                                            scorer = "tokens";
                                            score = tokenScore[0];
                                        } else {
                                            // Reports the largest of the three scores when neither
                                            // a scorer nor the token check passed.
                                            score = score1 > score2 ?
                                                    (score1 > score3 ? score1 : score3) :
                                                    (score2 > score3 ? score2 : score3);
                                        }
                                    }
                                    msg.append(", ").append(score).append(":");
                                    if (isSuccess) {
                                        msg.append("PASS (").append(scorer).append(")");
                                    } else {
                                        msg.append("FAIL");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            outStream.println(msg.toString());
        }

        // Flushing comes before the comparison because the shared stream is left open. A file
        // stream is closed, which also finishes any gzip or zip wrapper around it.
        outStream.flush();
        if (outStream != env.getOutStream()) {
            outStream.close();
        }
        reader.close();

        // The command reports success once the input is exhausted, even when some rows printed an
        // ERROR.
        return new AlvotoCmdResult(true);
    }

    /**
     * Chooses the decompressing wrapper from FileUtil's gzip and zip checks. For a zip archive the
     * stream is advanced to the first entry, so only that entry's contents are read.
     */
    protected final InputStream getInputStream(String filename)
            throws Exception {
        if (FileUtil.isGZipFile(filename)) {
            FileInputStream fStream = new FileInputStream(filename);
            GZIPInputStream gzStream = new GZIPInputStream(fStream);
            return gzStream;
        } else if (FileUtil.isZipFile(filename)) {
            FileInputStream fStream = new FileInputStream(filename);
            ZipInputStream zStream = new ZipInputStream(fStream);
            zStream.getNextEntry();
            return zStream;
        }
        return new FileInputStream(filename);
    }

    /**
     * Mirrors getInputStream for writing. A zip archive gets a single entry named after the file
     * minus its last four characters, so "report.csv.zip" holds "report.csv".
     */
    protected final OutputStream getOutputStream(String filename)
            throws Exception {
        if (FileUtil.isGZipFile(filename)) {
            FileOutputStream fStream = new FileOutputStream(filename);
            GZIPOutputStream gzStream = new GZIPOutputStream(fStream);
            return gzStream;
        } else if (FileUtil.isZipFile(filename)) {
            FileOutputStream fStream = new FileOutputStream(filename);
            ZipOutputStream zStream = new ZipOutputStream(fStream);
            File f = new File(filename);
            String fName = f.getName();
            ZipEntry ze = new ZipEntry(fName.substring(0, fName.length() - 4));
            zStream.putNextEntry(ze);
            return zStream;
        }
        return new FileOutputStream(filename);
    }    
}
